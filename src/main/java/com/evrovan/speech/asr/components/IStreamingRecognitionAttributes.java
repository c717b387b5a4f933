/*
 * Getters matching IStreamingRecognition's config and its two flags.
 */
package com.evrovan.speech.asr.components;

interface IStreamingRecognitionAttributes {

    RecognitionConfig getConfig();

    boolean getSingleUtterance();

    boolean getInterimResults();
}
