/*
 * HTTP callback: success gets the response body; fail reports failure.
 */
package com.jalvolix.ar;

interface HttpAPIControllerListener {
    void success(String json);
    void fail();
}
