/*
 * Holds the protobuf descriptor for the LongrunningSpeakerDiarizationConfig and
 * LongrunningSpeakerDiarizationConfigInfo messages. The static block builds it once, when the
 * class loads, from the serialized descriptor data. It then looks up both message types and builds
 * field accessor tables for them. The package-private static fields are set only by that block, so
 * reading them forces the class to load first.
 */
package com.evrovan.speech.asr.v1;

public final class LSDCProto {
  private LSDCProto() {}
  /**
   * The body is empty because this descriptor declares no extensions.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * The full registry is a subtype of the lite one, so this overload just delegates.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_sogou_speech_asr_v1_LongrunningSpeakerDiarizationConfig_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_sogou_speech_asr_v1_LongrunningSpeakerDiarizationConfig_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_sogou_speech_asr_v1_LongrunningSpeakerDiarizationConfigInfo_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_sogou_speech_asr_v1_LongrunningSpeakerDiarizationConfigInfo_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned only by the assigner callback during the static block, so it is non-null once the
   * class has loaded.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split across string literals and parsed as one concatenated
    // value.
    String[] descriptorData = {
      "\n\036sogou/speech/asr/v1/lsdc.proto\022\023sogou." +
      "speech.asr.v1\"w\n#LongrunningSpeakerDiari" +
      "zationConfig\022P\n\nsd_configs\030\001 \003(\0132<.sog" +
      "ou.speech.asr.v1.LongrunningSpeakerDiari" +
      "zationConfigInfo\"o\n\'LongrunningSpeakerDi" +
      "arizationConfigInfo\022!\n\031diarization_speak" +
      "er_count\030\001 \001(\005\022!\n\031diarization_result_suf" +
      "fix\030\002 \001(\tB\214\001\n\027com.sogou.speech.asr.v1B\tL" +
      "SDCProtoP\001Z)golang.speech.evrovan.com/apis" +
      "/asr/v1;asr\370\001\001\242\002\003SPB\252\002\023Sogou.Speech.Asr." +
      "V1\272\002\003SPB\312\002\023Sogou\\Speech\\Asr\\V1b\006proto3"
    };
    // The callback stores the built root descriptor; returning null means no extension registry
    // needs to be applied.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // The empty array means the descriptor is built without depending on any other proto file.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
    // Indices 0 and 1 follow the order in which the messages are declared in the descriptor, so
    // reordering them would swap these lookups.
    internal_static_sogou_speech_asr_v1_LongrunningSpeakerDiarizationConfig_descriptor =
      getDescriptor().getMessageTypes().get(0);
    internal_static_sogou_speech_asr_v1_LongrunningSpeakerDiarizationConfig_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_sogou_speech_asr_v1_LongrunningSpeakerDiarizationConfig_descriptor,
        new String[] { "SdConfigs", });
    internal_static_sogou_speech_asr_v1_LongrunningSpeakerDiarizationConfigInfo_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_sogou_speech_asr_v1_LongrunningSpeakerDiarizationConfigInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_sogou_speech_asr_v1_LongrunningSpeakerDiarizationConfigInfo_descriptor,
        new String[] { "DiarizationSpeakerCount", "DiarizationResultSuffix", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
