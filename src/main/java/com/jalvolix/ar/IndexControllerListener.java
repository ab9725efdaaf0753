package com.jalvolix.ar;

interface IndexControllerListener {
    abstract void complete();
    abstract void fail();
}
