/*
 * Runs cloud image recognition as a singleton driven by a background polling thread. startTracker
 * starts a loop that every 100 ms reads the tracker's current result. When nothing is tracked and
 * the camera has moved, the loop extracts a native descriptor of the frame and sends it through
 * CloudRecognitionAPIController. It then downloads the matched image and registers it with the
 * tracker through CloudRecognizerCache. The thread and the network and download callbacks share
 * cloudState, restart and keepAlive, and stopTracker ends the loop on its next pass.
 */
package com.jalvolix.ar;

import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

class CloudRecognitionController {
    /**
     * Created eagerly; every caller shares this one instance and its state.
     */
    private static CloudRecognitionController instance = new CloudRecognitionController();
    private String SecretId = "";
    private String SecretKey = "";
    /**
     * Read and written by the polling thread and by the recognition callbacks; CLOUDSTATE_STOP
     * makes the loop exit.
     */
    private CloudState cloudState = CloudState.CLOUDSTATE_STOP;
    /**
     * Set when startTracker is called while already running; each stage of an in-flight attempt
     * checks it and abandons the attempt, and the completion callback clears it.
     */
    private boolean restart = false;
    private boolean keepAlive = false;

    private static final int MAX_AVAILABLE = 100;
    /**
     * Each recognition attempt takes a permit after it starts, and its completion returns one, so
     * with 100 permits the loop only waits once that many attempts are outstanding.
     */
    private final Semaphore semaphore = new Semaphore(MAX_AVAILABLE, true);

    /**
     * Output buffer the native descriptor call fills again on each attempt; after a call only the
     * first descripSize[0] bytes are meaningful.
     */
    private byte[] descriptorData = new byte[1048576];
    private int imageWidth;
    private int imageHeight;

    private CloudRecognitionController() {

    }

    public static CloudRecognitionController getInstance() {
        return instance;
    }

    public void finalize() {
        descriptorData = null;
    }

    /**
     * Values are stored unchecked; getCloudRecognition rejects null or short ones later.
     */
    void setCloudRecognitionSecretIdAndKey(String SecretId, String SecretKey) {
        this.SecretId = SecretId;
        this.SecretKey = SecretKey;
    }

    CloudState getCloudStatus() {
        return cloudState;
    }

    /**
     * A second call while running does not start another thread; it only raises restart so the
     * current attempt is dropped.
     */
    public void startTracker() {
        if (cloudState != CloudState.CLOUDSTATE_STOP) {
            restart = true;
        } else {
            // CLOUDSTATE_START is overwritten at once by startCloud.
            cloudState = CloudState.CLOUDSTATE_START;
            startCloud();
        }
    }

    private void startCloud() {
        keepAlive = true;
        cloudState = CloudState.CLOUDSTATE_FEATURE_COLLECT_READY;

        new Thread(new Runnable() {
            public void run() {
                while (keepAlive) {
                    try {
                        // Paces the loop at about ten passes per second, so stopTracker takes
                        // effect within roughly one pass.
                        Thread.sleep(100);
                        if (cloudState == CloudState.CLOUDSTATE_STOP) {
                            keepAlive = false;
                            continue;
                        }

                        TrackingState trackingState = TrackerManager.getInstance().updateTrackingState();
                        TrackingResult trackingResult = trackingState.getTrackingResult();

                        int count = trackingResult.getCount();

                        // Losing the target moves only TRACKING back to FEATURE_COLLECT_READY;
                        // states such as CONNECTING are left as they are.
                        if (count == 0) {
                            if (cloudState == CloudState.CLOUDSTATE_TRACKING) {
                                cloudState = CloudState.CLOUDSTATE_FEATURE_COLLECT_READY;
                            }
                        } else {
                            // Any tracked target forces TRACKING, even while a request is in
                            // flight.
                            cloudState = CloudState.CLOUDSTATE_TRACKING;
                        }

                        if (count == 0 && (cloudState == CloudState.CLOUDSTATE_TRACKING || cloudState == CloudState.CLOUDSTATE_FEATURE_COLLECT_READY)) {
                            // No recognition is tried until the tracker has finished loading its
                            // data.
                            if (TrackerManager.getInstance().isTrackerDataLoadCompleted() == false) {
                                continue;
                            }

                            if (cloudState == CloudState.CLOUDSTATE_STOP) {
                                continue;
                            }

                            // An attempt starts only when CameraMonitor.checkCameraMove reports
                            // true; otherwise the pass ends without network work.
                            if (CameraMonitor.checkCameraMove()) {
                                final long startTime = System.currentTimeMillis();
                                getCloudRecognition(trackingState.getImage(), new CloudRecognitionControlListener() {
                                    public void complete(boolean isSuccess) {
                                        if (isSuccess == true) {
                                            Log.d("MaxstARTime", "Time :" + (System.currentTimeMillis() - startTime));
                                            cloudState = CloudState.CLOUDSTATE_TRACKING;
                                        } else {
                                            cloudState = CloudState.CLOUDSTATE_FEATURE_COLLECT_READY;
                                        }

                                        // A pending restart is consumed here: keepAlive stays true
                                        // so the loop keeps running, and the flag is cleared for
                                        // later attempts.
                                        if (restart) {
                                            keepAlive = true;
                                            restart = false;
                                        }
                                        semaphore.release();
                                    }
                                });
                                semaphore.acquire();
                            }
                        }

                        if (cloudState == CloudState.CLOUDSTATE_STOP) {
                            keepAlive = false;
                        }
                    } catch (Exception e) {
                        semaphore.release();
                    }
                }
            }
        }).start();
    }

    /**
     * Only the state changes here; the polling thread sees it on its next pass and clears
     * keepAlive.
     */
    void stopTracker() {
        cloudState = CloudState.CLOUDSTATE_STOP;
    }

    /**
     * Makes one recognition attempt. It reports complete(true) when a target is already tracked
     * after download or a new target is registered. It reports complete(false) on bad credentials,
     * a null image, restart, an empty descriptor, a network or download failure, a null result or
     * an empty path.
     */
    private void getCloudRecognition(TrackedImage trackedImage, final CloudRecognitionControlListener cloudRecognitionControlListener) {
        if (SecretId == null || SecretKey == null || trackedImage == null) {
            cloudRecognitionControlListener.complete(false);
            Log.e("MaxstAR", "invalid SecretId, SecretKey");
            return;
        }

        // Identifiers shorter than 10 characters are rejected before any native or network work.
        if (SecretId.length() < 10 || SecretKey.length() < 10) {
            cloudRecognitionControlListener.complete(false);
            Log.e("MaxstAR", "invalid SecretId, SecretKey");
            return;
        }

        byte[] data = trackedImage.getData();

        if (imageWidth != trackedImage.getWidth() || imageHeight != trackedImage.getHeight()) {
            imageWidth = trackedImage.getWidth();
            imageHeight = trackedImage.getHeight();
        }

        int[] descripSize = new int[1];

        boolean descriptorResult = false;
        // The descriptor is extracted only if tracker data has loaded or the state is still
        // FEATURE_COLLECT_READY; otherwise descriptorResult stays false and the attempt fails
        // below.
        if (TrackerManager.getInstance().isTrackerDataLoadCompleted()
                || cloudState == CloudState.CLOUDSTATE_FEATURE_COLLECT_READY){
            descriptorResult = MaxstARJNI.CloudRecognition_getDescript(data, imageWidth, imageHeight, descriptorData, descripSize);
        }

        // Restart is checked after the native extraction so a restarted session sends nothing.
        if (restart) {
            cloudRecognitionControlListener.complete(false);
            return;
        }

        if (descriptorResult == true && descripSize[0] > 0) {
            // CONNECT is replaced by CONNECTING a few lines later, before the request is sent.
            cloudState = CloudState.CLOUDSTATE_CONNECT;

            // Copies only the valid prefix; for example a size of 2048 sends 2048 bytes, not the
            // whole reused buffer.
            ByteBuffer descriptor = ByteBuffer.allocate(descripSize[0]);
            descriptor.put(descriptorData, 0, descripSize[0]);

            cloudState = CloudState.CLOUDSTATE_CONNECTING;
            CloudRecognitionAPIController.Recognize(SecretId, SecretKey, descriptor.array(), new CloudRecognitionListener() {
                public void success(final CloudRecognitionData data) {
                    if (restart) {
                        cloudState = CloudState.CLOUDSTATE_FEATURE_COLLECT_READY;
                        cloudRecognitionControlListener.complete(false);
                        return;
                    }

                    if (data == null) {
                        cloudState = CloudState.CLOUDSTATE_FEATURE_COLLECT_READY;
                        cloudRecognitionControlListener.complete(false);
                        return;
                    }
                    String ImgGSUrl = data.ImgGSUrl;
                    // The text after the last slash becomes the local name, so a URL ending in
                    // /images/abc.jpg gives abc.jpg; with no slash, lastIndexOf returns -1 and the
                    // whole string is kept.
                    String fileName = ImgGSUrl.substring(ImgGSUrl.lastIndexOf("/") + 1);

                    new DownLoadFilesTask(MaxstAR.getApplicationContext(), new DownLoadFileTaskListener() {
                        public void success(String filePath) {
                            if (restart) {
                                cloudState = CloudState.CLOUDSTATE_FEATURE_COLLECT_READY;
                                cloudRecognitionControlListener.complete(false);
                                return;
                            }

                            if (filePath == "") {
                                cloudState = CloudState.CLOUDSTATE_FEATURE_COLLECT_READY;
                                cloudRecognitionControlListener.complete(false);
                                return;
                            }

                            // If the tracker already sees a target once the download ends, the new
                            // image is not registered and the attempt still counts as a success.
                            TrackingState state = TrackerManager.getInstance().updateTrackingState();
                            TrackingResult trackingResult = state.getTrackingResult();
                            int count = trackingResult.getCount();
                            if (count > 0) {
                                cloudState = CloudState.CLOUDSTATE_TRACKING;
                                cloudRecognitionControlListener.complete(true);
                                return;
                            }

                            File file = new File(filePath);
                            String input_path = file.getAbsolutePath();
                            String output_path = file.getParent();
                            String name = file.getName();
                            String file_name_no_extension = name;
                            // The extension is stripped only when a dot appears after the first
                            // character: abc.jpg becomes abc, a.b.jpg becomes a.b, and .hidden
                            // stays whole.
                            if (file_name_no_extension.indexOf(".") > 0) {
                                file_name_no_extension = file_name_no_extension.substring(0, file_name_no_extension.lastIndexOf("."));
                            }
                            // The map file sits beside the downloaded image under the same base
                            // name, so /dir/abc.jpg pairs with /dir/abc.2dmap.
                            output_path = output_path + "/" + file_name_no_extension + ".2dmap";
                            String json = null;

                            File twoDMapfile = new File(output_path);
                            // With an existing map file the target is added to the tracker at
                            // once. Otherwise the JSON holds the image path and the .2dmap output
                            // path, and it reaches the tracker when CloudRecognizerCache.load adds
                            // every cached entry back.
                            if (twoDMapfile.exists()) {
                                json = "{\"cloud\":\"add_image\",\"cloud_2dmap_path\":\"" + output_path + "\",\"image_width\":"
                                        + data.RealWidth + ",\"cloud_name\":\"" + data.Name + "\",\"cloud_meta\":\"" + data.Custom + "\"}";

                                TrackerManager.getInstance().addTrackerData(json, false);
                            } else {
                                json = "{\"cloud\":\"add_image\",\"cloud_image_path\":\"" + input_path + "\",\"output_path\":\""
                                        + output_path + "\",\"image_width\":" + data.RealWidth + ",\"cloud_name\":\"" + data.Name + "\",\"cloud_meta\":\"" + data.Custom + "\"}";
                            }

                            // A restart raised during the download discards the result before the
                            // tracker is started or the cache changes.
                            if (restart || json == null) {
                                cloudState = CloudState.CLOUDSTATE_FEATURE_COLLECT_READY;
                                cloudRecognitionControlListener.complete(false);
                                return;
                            }

                            // The tracker is started first; the entry is then cached, and the
                            // cache reloads all cached targets into the tracker.
                            TrackerManager.getInstance().startTracker(2);
                            CloudRecognizerCache.getInstance().add(file_name_no_extension, json);
                            CloudRecognizerCache.getInstance().load();

                            cloudRecognitionControlListener.complete(true);
                            cloudState = CloudState.CLOUDSTATE_TRACKING;
                        }

                        public void fail() {
                            cloudRecognitionControlListener.complete(false);
                        }
                    }).execute(ImgGSUrl, fileName);
                }

                public void fail() {
                    cloudRecognitionControlListener.complete(false);
                }
            });


        } else {
            cloudRecognitionControlListener.complete(false);
        }
    }

}
