package com.evrovan.speech.front.front_armeabi_v7a;

public final class R {
    private R() {
    }
}
