/*
 * Setters for sample rate and channel count that return T so builders can chain.
 */
package com.evrovan.speech.oggopus.components;

interface IOggopusProcessor<T> {
    T setSampleRateHertz(int sampleRateHertz);
    T setChannels(int channels);
}
