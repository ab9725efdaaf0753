/*
 * Callback that reports an outcome as one success flag.
 */
package com.jalvolix.ar;

interface CloudRecognitionControlListener {
    void complete(boolean isSuccess);
}
