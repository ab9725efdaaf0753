package com.jalvolix.ar;

interface IndexIatControllerListener {
    abstract void complete(long DTGap);
    abstract void fail();
}
