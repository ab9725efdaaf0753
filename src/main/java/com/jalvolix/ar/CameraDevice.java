/*
 * Holds one process-wide instance that records which camera API to use; it starts at Api1 until
 * setCameraApi changes it.
 */
package com.jalvolix.ar;

class CameraDevice {
    private static CameraDevice instance = new CameraDevice();
    CameraApi cameraApi = CameraApi.Api1;

    enum CameraApi {
        Api1, Api2
    }

    private CameraDevice() {

    }

    static CameraDevice getInstance() {
        return instance;
    }

    void setCameraApi(CameraApi cameraApi) {
        this.cameraApi = cameraApi;
    }
}
