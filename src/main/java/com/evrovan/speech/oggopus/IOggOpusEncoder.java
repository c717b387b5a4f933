/*
 * Callback that receives each chunk of Ogg page bytes the encoder outputs.
 */
package com.evrovan.speech.oggopus;

public interface IOggOpusEncoder {
    void onOggPageOut(byte[] oggPage);
}
