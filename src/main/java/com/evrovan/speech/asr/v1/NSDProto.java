/*
 * Builds a protobuf file descriptor once, at class load, from a serialized definition that depends
 * on the standard Duration descriptor, and exposes it through getDescriptor. The static block then
 * takes three message types from it by index and builds a reflection accessor table for each one.
 * The descriptor and table fields are package-private, so only code in this package can read them,
 * and they are set only inside the static block.
 */
package com.evrovan.speech.asr.v1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

public final class NSDProto
{

    /**
     * The private constructor blocks instances, since the class holds only static state.
     */
    private NSDProto()
    {
    }

    /**
     * Set once by the assigner callback during static initialization; it stays null until
     * internalBuildGeneratedFileFrom has run.
     */
    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    /**
     * Message type 0 of the file, paired with the accessor table below; the index must match the
     * order of messages in the serialized data.
     */
    static final com.google.protobuf.Descriptors.Descriptor internal_static_sogou_speech_asr_v1_StreamingNonSpeechSoundDetectionConfig_descriptor;
    static
    final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_asr_v1_StreamingNonSpeechSoundDetectionConfig_fieldAccessorTable;

    static final com.google.protobuf.Descriptors.Descriptor internal_static_sogou_speech_asr_v1_LongrunningNonSpeechSoundDetectionConfig_descriptor;
    static
    final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_asr_v1_LongrunningNonSpeechSoundDetectionConfig_fieldAccessorTable;

    static final com.google.protobuf.Descriptors.Descriptor internal_static_sogou_speech_asr_v1_NonSpeechSoundInfo_descriptor;
    static
    final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_asr_v1_NonSpeechSoundInfo_fieldAccessorTable;

    public static
    com.google.protobuf.Descriptors.FileDescriptor
    getDescriptor()
    {
        return descriptor;
    }

    static
    {
        // The serialized file descriptor, split into concatenated literals with escaped bytes, so
        // an edit to any one byte corrupts the whole definition.
        String[] descriptorData = {
            "\n sogou/speech/asr/v1/snssdc.proto\022\023sog" +
                "ou.speech.asr.v1\032\036google/protobuf/durati" +
                "on.proto\"S\n&StreamingNonSpeechSoundDetec" +
                "tionConfig\022)\n!enable_non_speech_sound_de" +
                "tection\030\001 \001(\b\"U\n(LongrunningNonSpeechSou" +
                "ndDetectionConfig\022)\n!enable_non_speech_s" +
                "ound_detection\030\001 \001(\b\"\204\001\n\022NonSpeechSoundI" +
                "nfo\022-\n\nstart_time\030\001 \001(\0132\031.google.protobu" +
                "f.Duration\022+\n\010end_time\030\002 \001(\0132\031.google.pr" +
                "otobuf.Duration\022\022\n\nsound_type\030\003 \001(\tB\215\001\n\031" +
                "com.evrovan.speech.asr.v1B\010NSDProtoP\001Z)gol" +
                "ang.speech.evrovan.com/apis/asr/v1;asr\370\001\001\242" +
                "\002\003SPB\252\002\023Sogou.Speech.Asr.V1\272\002\003SPB\312\002\023Sogo" +
                "u\\Speech\\Asr\\V1b\006proto3"
        };
        // The callback receives the built root descriptor and stores it; returning null tells
        // protobuf there is no extension registry to fill.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new Descriptors.FileDescriptor.InternalDescriptorAssigner()
            {
                @Override
                public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root)
                {
                    descriptor = root;
                    return null;
                }
            };
        // Parses the data and resolves its one dependency, Duration; this must run first, since
        // every getDescriptor call below would otherwise return null.
        com.google.protobuf.Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(descriptorData,
                new com.google.protobuf.Descriptors.FileDescriptor[]
                    {
                        com.google.protobuf.DurationProto.getDescriptor(),
                    }, assigner);
        internal_static_sogou_speech_asr_v1_StreamingNonSpeechSoundDetectionConfig_descriptor =
            getDescriptor().getMessageTypes().get(0);
        // Maps each camel-case field name to the generated accessor methods through reflection, so
        // the names must match those methods exactly.
        internal_static_sogou_speech_asr_v1_StreamingNonSpeechSoundDetectionConfig_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_sogou_speech_asr_v1_StreamingNonSpeechSoundDetectionConfig_descriptor,
                new String[]{"EnableNonSpeechSoundDetection",});
        internal_static_sogou_speech_asr_v1_LongrunningNonSpeechSoundDetectionConfig_descriptor =
            getDescriptor().getMessageTypes().get(1);
        internal_static_sogou_speech_asr_v1_LongrunningNonSpeechSoundDetectionConfig_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_sogou_speech_asr_v1_LongrunningNonSpeechSoundDetectionConfig_descriptor,
                new String[]{"EnableNonSpeechSoundDetection",});
        internal_static_sogou_speech_asr_v1_NonSpeechSoundInfo_descriptor =
            getDescriptor().getMessageTypes().get(2);
        // Three names, given in field-number order: start time, end time and sound type.
        internal_static_sogou_speech_asr_v1_NonSpeechSoundInfo_fieldAccessorTable =
            new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_sogou_speech_asr_v1_NonSpeechSoundInfo_descriptor,
                new String[]{"StartTime", "EndTime", "SoundType",});
        // Touches the Duration descriptor so that it is initialized; the result is discarded.
        com.google.protobuf.DurationProto.getDescriptor();
    }

    /**
     * Does nothing, because no extensions are registered here.
     */
    public static void registerAllExtensions(
        com.google.protobuf.ExtensionRegistryLite registry)
    {
    }

    public static void registerAllExtensions(
        com.google.protobuf.ExtensionRegistry registry)
    {
        // ExtensionRegistry extends ExtensionRegistryLite, so the cast hands the call to the lite
        // overload, which is empty.
        registerAllExtensions(
            (com.google.protobuf.ExtensionRegistryLite) registry);
    }
}
