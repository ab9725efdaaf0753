/*
 * One shared entry point for tracking: most calls go straight to the native MaxstARJNI layer, but
 * the cloud recognizer type goes to CloudRecognitionController instead. updateTrackingState
 * returns the native TrackingState, which pairs a result with the camera image.
 */
package com.jalvolix.ar;

/**
 * Controls the trackers and their tracking data.
 */
public class TrackerManager {
    /**
     * Tracker type of the cloud recognizer
     */
    public static final int TRACKER_TYPE_CLOUD_RECOGNIZER = 0x30;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static TrackerManager instance = new TrackerManager();
    private GuideInfo guideInfo = new GuideInfo();

    private TrackerManager() {

    }

    public static TrackerManager getInstance() {
        return instance;
    }

    public void setCloudRecognitionSecretIdAndKey(String secretId, String secretKey) {
        CloudRecognitionController.getInstance().setCloudRecognitionSecretIdAndKey(secretId, secretKey);
    }

    public void startTracker(int trackerType) {
        // Only 0x30 goes to the cloud controller; every other value, valid or not, is passed to
        // the native tracker unchanged.
        if (trackerType == TRACKER_TYPE_CLOUD_RECOGNIZER) {
            CloudRecognitionController.getInstance().startTracker();
        } else {
            MaxstARJNI.TrackerManager_startTracker(trackerType);
        }
    }

    public void stopTracker() {
        // Both sides are stopped whichever tracker was started, so one call ends a cloud
        // recognizer and a native tracker alike.
        CloudRecognitionController.getInstance().stopTracker();
        MaxstARJNI.TrackerManager_stopTracker();
    }

    public TrackingState updateTrackingState() {
        return MaxstARJNI.TrackerManager_updateTrackingState();
    }

    public boolean isTrackerDataLoadCompleted() {
        return MaxstARJNI.TrackerManager_isTrackerDataLoadCompleted();
    }

    public void addTrackerData(String trackingFileName, boolean isAndroidAssetFile) {
        MaxstARJNI.TrackerManager_addTrackerData(trackingFileName, isAndroidAssetFile);
    }

    /**
     * @param trackingFileName tracking data to remove, "" removes all
     */
    public void removeTrackerData(String trackingFileName) {
        MaxstARJNI.TrackerManager_removeTrackerData(trackingFileName);
    }

    public void loadTrackerData() {
        MaxstARJNI.TrackerManager_loadTrackerData();
    }

    /**
     * @return guide information of the running tracker
     */
    public GuideInfo getGuideInfo() {
        // The same GuideInfo object is refreshed and returned on each call, so a reference kept
        // from an earlier call also shows later updates.
        guideInfo.updateGuideInfo();
        return guideInfo;
    }
}
