package com.evrovan.speech.vctts.v1;

public final class VCTTSProto {
    private VCTTSProto() {}

    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry) {
        registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
    }

    static final com.google.protobuf.Descriptors.Descriptor internal_static_sogou_speech_vctts_v1_StreamingSynthesisRequest_descriptor;

    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_vctts_v1_StreamingSynthesisRequest_fieldAccessorTable;

    static final com.google.protobuf.Descriptors.Descriptor internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_descriptor;

    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_fieldAccessorTable;

    static final com.google.protobuf.Descriptors.Descriptor internal_static_sogou_speech_vctts_v1_StreamingSynthesisResponse_descriptor;

    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_vctts_v1_StreamingSynthesisResponse_fieldAccessorTable;

    static {
        // Serialized FileDescriptorProto of vctts.proto.
        String[] descriptorData = {
                "\n!sogou/speech/vctts/v1/vctts.proto\u0012\u0015sogou.speech.vctts.v1\"\u008e\u0001\n\u0019StreamingSynthesisRequest\u0012K\n\u0010streaming_config\u0018\u0001 \u0001(\u000b2/.sogou.speech.vctts.v1.StreamingSynthesisConfigH\u0000\u0012\u000f\n\u0005audio\u0018\u0002 \u0001(\fH\u0000B\u0013\n\u0011streaming_request\"\u0082\u0003\n\u0018StreamingSynthesisConfig\u0012W\n\u0010request_encoding\u0018\u0001 \u0001(\u000e2=.sogou.speech.vctts.v1.StreamingSynthesisConfig.AudioEncoding\u0012X\n\u0011response_encoding\u0018\u0002 \u0001(\u000e2=.sogou.speech.vctts.v1.StreamingSynthesisConfig.AudioEncoding\u0012\u0015\n\rlanguage_code\u0018\u0003 \u0001(\t\u0012\u000e\n\u0006volume\u0018\u0004 \u0001(\u0002\u0012\r\n\u0005pitch\u0018\u0005 \u0001(\u0002\u0012\u000f\n\u0007speaker\u0018\u0006 \u0001(\t\u0012\n\n\u0002id\u0018\u0007 \u0001(\t\u0012\r\n\u0005model\u0018\b \u0001(\t\"Q\n\rAudioEncoding\u0012\u0018\n\u0014ENCODING_UNSPECIFIED\u0010\u0000\u0012\f\n\bLINEAR16\u0010\u0001\u0012\u0007\n\u0003MP3\u0010\u0002\u0012\u000f\n\u000bSOGOU_SPEEX\u0010\u0003\"Y\n\u001aStreamingSynthesisResponse\u0012\u000f\n\u0005audio\u0018\u0001 \u0001(\fH\u0000\u0012\u0014\n\ntranscript\u0018\u0002 \u0001(\tH\u0000B\u0014\n\u0012streaming_response2\u0086\u0001\n\u0005vctts\u0012}\n\u0012StreamingSynthesis\u00120.sogou.speech.vctts.v1.StreamingSynthesisRequest\u001a1.sogou.speech.vctts.v1.StreamingSynthesisResponse(\u00010\u0001B\u0095\u0001\n\u0019com.sogou.speech.vctts.v1B\nVCTTSProtoP\u0001Z+go.speechvendor.example/apis/vctts/v1;vctts\u00f8\u0001\u0001\u00a2\u0002\u0003SPB\u00aa\u0002\u0015Sogou.Speech.VCTTS.V1\u00ba\u0002\u0003SPB\u00ca\u0002\u0015Sogou\\Speech\\VCTTS\\V1b\u0006proto3"};
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public com.google.protobuf.ExtensionRegistry assignDescriptors(com.google.protobuf.Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[]{}, assigner);
        internal_static_sogou_speech_vctts_v1_StreamingSynthesisRequest_descriptor = getDescriptor().getMessageTypes().get(0);
        String[] request_fields = new String[]{"StreamingConfig", "Audio", "StreamingRequest"};
        internal_static_sogou_speech_vctts_v1_StreamingSynthesisRequest_fieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_sogou_speech_vctts_v1_StreamingSynthesisRequest_descriptor, request_fields);
        internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_descriptor = getDescriptor().getMessageTypes().get(1);
        String[] config_fields = new String[]{"RequestEncoding", "ResponseEncoding", "LanguageCode", "Volume", "Pitch", "Speaker", "Id", "Model"};
        internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_fieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_descriptor, config_fields);
        internal_static_sogou_speech_vctts_v1_StreamingSynthesisResponse_descriptor = getDescriptor().getMessageTypes().get(2);
        String[] response_fields = new String[]{"Audio", "Transcript", "StreamingResponse"};
        internal_static_sogou_speech_vctts_v1_StreamingSynthesisResponse_fieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_sogou_speech_vctts_v1_StreamingSynthesisResponse_descriptor, response_fields);
    }
}
