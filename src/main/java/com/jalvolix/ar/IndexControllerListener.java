/*
 * Callback for one record upload: completed or failed.
 */
package com.jalvolix.ar;

interface IndexControllerListener {
    void complete();
    void fail();
}
