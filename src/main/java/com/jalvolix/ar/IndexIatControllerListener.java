/*
 * Callback that delivers the server clock offset, or reports failure.
 */
package com.jalvolix.ar;

interface IndexIatControllerListener {
    void complete(long DTGap);
    void fail();
}
