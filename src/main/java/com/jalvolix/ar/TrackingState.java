package com.jalvolix.ar;

/**
 * What one update of the tracker gave: the tracking result and the camera image it tracked.
 */
public class TrackingState {
    private TrackingResult trackingResult;
    private TrackedImage image;

    TrackingState(TrackingResult trackingResult, TrackedImage image) {
        this.trackingResult = trackingResult;
        this.image = image;
    }

    public TrackingResult getTrackingResult() {
        return trackingResult;
    }

    /**
     * @return the tracked camera image, null while the camera has given no frame
     */
    public TrackedImage getImage() {
        return image;
    }
}
