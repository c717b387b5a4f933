/*
 * Read-only view of the recognition settings that IRecognitionConfig sets, with one getter for
 * each setter and speech contexts returned as a List.
 */
package com.evrovan.speech.asr.components;

import java.util.List;

interface IRecognitionConfigAttributes {
    RecognitionConfig.AudioEncoding getEncoding();

    int getSampleRateHertz();

    String getLanguageCode();

    int getMaxAlternatives();

    boolean getProfanityFilter();

    List<SpeechContext> getSpeechContexts();

    boolean getEnableWordTimeOffsets();

    boolean getEnableCharacterTimeOffsets();

    String getModel();

    RecognitionMetadata getMetadata();

    boolean getDisableAutomaticPunctuation();

    boolean getEnableSpeakerDiarization();

    boolean getEnableNonSpeechSoundDetection();
}
