/*
 * Callback where success carries parsed recognition data and fail carries nothing.
 */
package com.jalvolix.ar;

interface CloudRecognitionListener {
    void success(CloudRecognitionData data);
    void fail();
}
