package com.evrovan.speech.android.core;

public final class R {
    private R() {
    }
}
