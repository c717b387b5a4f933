/*
 * Holds the generated integer resource id for the app_name string.
 */
package com.evrovan.iot.voice.logger;

public final class R$string {
  public static final int app_name = 0x7f0f0049;

  private R$string() {}
}
