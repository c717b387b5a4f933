/*
 * Setters for a recognition config, each returning the implementer's type T. They cover audio
 * encoding and sample rate, language, number of alternatives, profanity filtering, phrase
 * contexts, word and character time offsets, model, metadata, punctuation, speaker diarization and
 * non-speech sound detection.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;

import java.util.List;

interface IRecognitionConfig<T> {
    T setEncoding(@NonNull RecognitionConfig.AudioEncoding encoding);

    T setSampleRateHertz(int sampleRateHertz);

    T setLanguageCode(@NonNull String languageCode);

    T setMaxAlternatives(int maxAlternatives);

    T setProfanityFilter(boolean profanityFilter);

    T addAllSpeechContexts(@NonNull List<SpeechContext> speechContexts);

    T setEnableWordTimeOffsets(boolean enableWordTimeOffsets);

    T setEnableCharacterTimeOffsets(boolean enableCharacterTimeOffsets);

    T setModel(@NonNull String model);

    T setMetadata(RecognitionMetadata metadata);

    T setDisableAutomaticPunctuation(boolean disableAutomaticPunctuation);

    T setEnableSpeakerDiarization(boolean enableSpeakerDiarization);

    T setEnableNonSpeechSoundDetection(boolean enableNonSpeechSoundDetection);
}
