/*
 * Settings for OggOpusEncoder.init; frameSizeMs holds a frame size index, default 4.
 */
package com.evrovan.speech.oggopus;

public class OggOpusEncoderConfig {

    public int rate = 0;
    public int channels = 0;
    public int frameSizeMs = 4;
    public boolean isVbr = true;
}
