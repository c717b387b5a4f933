/*
 * Converts a RecognitionConfig into the v1 RecognitionConfig message by writing each setting into
 * one v1 builder and then building it. init() must create that builder before any other method
 * runs, because the constructor leaves it null; initDefaultConfigration can then preload defaults.
 * mergeFrom calls every setter and returns the built message. The builder is kept between calls,
 * so repeated conversions accumulate in it. Speaker diarization and non-speech detection are
 * packed as protobuf Any entries into the extra configs rather than set as plain fields.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

import java.util.ArrayList;
import java.util.List;

class RecognitionConfigToGRPCImpl extends BaseConvector implements
        IRecognitionConfig<Void>,
        IConvector<RecognitionConfig, com.evrovan.speech.asr.v1.RecognitionConfig> {

    /**
     * Null until init() runs, and every method here dereferences it.
     */
    private com.evrovan.speech.asr.v1.RecognitionConfig.Builder mGrpcConfigBuilder;

    /**
     * Leaves the builder unset, so init() has to be called before anything else.
     */
    public RecognitionConfigToGRPCImpl() { }

    /**
     * Requires init() first. These values last only until mergeFrom gets a non-null config,
     * because it calls every setter: a source with sample rate 0 turns the 16000 set here into 0.
     * Word time offsets, metadata, contexts and extra configs are left unset here.
     */
    @Override
    public void initDefaultConfigration() {
        this.mGrpcConfigBuilder.setLanguageCode("zh-cmn-Hans-CN")
            .setEncoding(com.evrovan.speech.asr.v1.RecognitionConfig.AudioEncoding.LINEAR16)
            .setSampleRateHertz(16000)
            .setMaxAlternatives(1)
            .setProfanityFilter(true)
            .setDisableAutomaticPunctuation(false)
            .setModel("default")
            .setEnableCharacterTimeOffsets(false);
    }

    /**
     * Null elements are skipped, and each remaining context is converted by its own fresh
     * converter. A null or empty list adds nothing.
     */
    @Override
    public Void addAllSpeechContexts(@NonNull List<SpeechContext> values) {
        List<com.evrovan.speech.asr.v1.SpeechContext> grpcSpeechContexts = new ArrayList<>();
        if(values != null) {
            for(SpeechContext speechContext: values) {
                if(speechContext != null) {
                    grpcSpeechContexts.add(new SpeechContextToGRPCImpl().mergeFrom(speechContext));
                }
            }
        }

        // Protobuf addAll appends to the repeated field, so unlike the model-side version, a
        // second call adds the contexts again instead of replacing them.
        this.mGrpcConfigBuilder.addAllSpeechContexts(grpcSpeechContexts);

        return null;
    }

    /**
     * A null config returns whatever the builder already holds, whether that is defaults or
     * earlier values. With a non-null config, its encoding must be set, because setEncoding
     * switches on it.
     */
    @Override
    public com.evrovan.speech.asr.v1.RecognitionConfig mergeFrom(RecognitionConfig recognitionConfig) {
        if(recognitionConfig != null) {
            this.setLanguageCode(recognitionConfig.getLanguageCode());
            this.setEncoding(recognitionConfig.getEncoding());
            this.setSampleRateHertz(recognitionConfig.getSampleRateHertz());
            this.setMaxAlternatives(recognitionConfig.getMaxAlternatives());
            this.setProfanityFilter(recognitionConfig.getProfanityFilter());
            this.setDisableAutomaticPunctuation(recognitionConfig.getDisableAutomaticPunctuation());
            this.setModel(recognitionConfig.getModel());
            this.addAllSpeechContexts(recognitionConfig.getSpeechContexts());
            this.setEnableWordTimeOffsets(recognitionConfig.getEnableWordTimeOffsets());
            this.setEnableCharacterTimeOffsets(recognitionConfig.getEnableCharacterTimeOffsets());
            this.setMetadata(recognitionConfig.getMetadata());
            this.setEnableSpeakerDiarization(recognitionConfig.getEnableSpeakerDiarization());
            this.setEnableNonSpeechSoundDetection(recognitionConfig.getEnableNonSpeechSoundDetection());
        }

        // Builds from the kept builder, so a later call starts from this call's values, and its
        // contexts and extra configs keep growing.
        return mGrpcConfigBuilder.build();
    }

    @Override
    public Void setDisableAutomaticPunctuation(boolean value) {
        this.mGrpcConfigBuilder.setDisableAutomaticPunctuation(value);
        return null;
    }

    @Override
    public Void setEnableCharacterTimeOffsets(boolean value) {
        this.mGrpcConfigBuilder.setEnableCharacterTimeOffsets(value);
        return null;
    }

    /**
     * Each call appends another packed Any to the extra configs instead of replacing an earlier
     * one, so two calls leave two entries.
     */
    @Override
    public Void setEnableNonSpeechSoundDetection(boolean value) {
        com.google.protobuf.Any nonSpeechSoundDetectionAny = com.google.protobuf.Any.pack(com.evrovan.speech.asr.v1.StreamingNonSpeechSoundDetectionConfig.newBuilder()
                .setEnableNonSpeechSoundDetection(value)
                .build());

        this.mGrpcConfigBuilder.addExtraConfigs(nonSpeechSoundDetectionAny);

        return null;
    }

    /**
     * Appends a packed Any just as the non-speech setter does, so repeated calls add repeated
     * entries.
     */
    @Override
    public Void setEnableSpeakerDiarization(boolean value) {
        com.google.protobuf.Any speakerDiarizationAny = com.google.protobuf.Any.pack(com.evrovan.speech.asr.v1.StreamingSpeakerDiarizationConfig.newBuilder()
                .setEnableSpeakerDiarization(value)
                .build());

        this.mGrpcConfigBuilder.addExtraConfigs(speakerDiarizationAny);

        return null;
    }

    @Override
    public Void setEnableWordTimeOffsets(boolean value) {
        this.mGrpcConfigBuilder.setEnableWordTimeOffsets(value);
        return null;
    }

    /**
     * Switching on a null enum throws NullPointerException, so value must be set.
     */
    @Override
    public Void setEncoding(@NonNull RecognitionConfig.AudioEncoding value) {
        switch (value) {
            case ENCODING_UNSPECIFIED:
                this.mGrpcConfigBuilder.setEncoding(com.evrovan.speech.asr.v1.RecognitionConfig.AudioEncoding.ENCODING_UNSPECIFIED);
                break;
            case LINEAR16:
                this.mGrpcConfigBuilder.setEncoding(com.evrovan.speech.asr.v1.RecognitionConfig.AudioEncoding.LINEAR16);
                break;
            case FLAC:
                this.mGrpcConfigBuilder.setEncoding(com.evrovan.speech.asr.v1.RecognitionConfig.AudioEncoding.FLAC);
                break;
            case OGG_OPUS:
                this.mGrpcConfigBuilder.setEncoding(com.evrovan.speech.asr.v1.RecognitionConfig.AudioEncoding.OGG_OPUS);
                break;
            case SOGOU_SPEEX:
                this.mGrpcConfigBuilder.setEncoding(com.evrovan.speech.asr.v1.RecognitionConfig.AudioEncoding.SOGOU_SPEEX);
                break;
            // Reached only by a constant added to the model enum without a case above.
            default:
                this.mGrpcConfigBuilder.setEncoding(com.evrovan.speech.asr.v1.RecognitionConfig.AudioEncoding.UNRECOGNIZED);
                break;
        }

        return null;
    }

    @Override
    public Void setLanguageCode(@NonNull String value) {
        this.mGrpcConfigBuilder.setLanguageCode(value);
        return null;
    }

    @Override
    public Void setMaxAlternatives(int value) {
        this.mGrpcConfigBuilder.setMaxAlternatives(value);
        return null;
    }

    /**
     * A fresh converter turns the model metadata into the v1 message on each call.
     */
    @Override
    public Void setMetadata(RecognitionMetadata value) {
        this.mGrpcConfigBuilder.setMetadata(new RecognitionMetadataToGRPCImpl().mergeFrom(value));
        return null;
    }

    @Override
    public Void setModel(@NonNull String value) {
        this.mGrpcConfigBuilder.setModel(value);
        return null;
    }

    @Override
    public Void setProfanityFilter(boolean value) {
        this.mGrpcConfigBuilder.setProfanityFilter(value);
        return null;
    }

    @Override
    public Void setSampleRateHertz(int value) {
        this.mGrpcConfigBuilder.setSampleRateHertz(value);
        return null;
    }


    /**
     * Creates a new, empty v1 builder. Calling it again discards everything set so far, which
     * starts a clean conversion.
     */
    @Override
    public void init() {
        this.mGrpcConfigBuilder = com.evrovan.speech.asr.v1.RecognitionConfig.newBuilder();
    }
}
