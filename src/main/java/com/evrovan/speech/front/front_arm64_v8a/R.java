package com.evrovan.speech.front.front_arm64_v8a;

public final class R {
    private R() {
    }
}
