/*
 * Download callback: success gets the saved file path; fail reports failure.
 */
package com.jalvolix.ar;

interface DownLoadFileTaskListener {
    void success(String filePath);
    void fail();
}
