/*
 * Version string that the OggOpusEncoder constructor writes to the log.
 */
package com.evrovan.speech.oggopus;

public class Version {
    public final static String VERSION = "v0.0.1";
}
