package com.jalvolix.ar;

import java.util.Arrays;

class CameraMonitor {
    private static byte[] lastData;

    // true when the camera's view changed since the last check
    static synchronized boolean checkCameraMove() {
        TrackedImage image = TrackerManager.getInstance().updateTrackingState().getImage();
        if (image == null) {
            return false;
        }
        byte[] data = image.getData();
        boolean moved = !Arrays.equals(data, lastData);
        lastData = data;
        return moved;
    }
}
