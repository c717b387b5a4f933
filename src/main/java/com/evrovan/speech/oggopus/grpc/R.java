package com.evrovan.speech.oggopus.grpc;

public final class R {
  private R() {
  }
}
