package com.evrovan.speech.lstmvad;

public final class R {
    private R() {
    }
}
