/*
 * Builds, once per class load, the runtime protocol buffer descriptors for 21 message types
 * (indices 0 to 20 of one proto file) and exposes them to reflection-based message code. The
 * static initializer parses the embedded serialized file descriptor against the descriptors of the
 * files it depends on, and receives the built file descriptor through a callback that stores it.
 * It then looks up each message type by position and pairs it with a field accessor table that
 * maps names to generated accessors. Last, it re-reads the file's options with a registry holding
 * the HTTP annotation extension. All of this state is written inside the static initializer and
 * read afterwards through getDescriptor() and the package-private fields.
 */
package com.evrovan.speech.mt.v1;

import com.google.api.AnnotationsProto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.rpc.StatusProto;
import com.evrovan.speech.asr.v1.AsrProto;

/**
 * Final, with a private constructor, so it is never instantiated and serves only as a holder for
 * static descriptor state shared by the package.
 */
public final class MTProto {
    private MTProto() {}
    /**
     * Leaves the given registry unchanged. The full-registry overload below forwards here, so both
     * overloads behave the same for callers that register extensions file by file.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
    /**
     * The cast makes the call pick the lite overload above. ExtensionRegistry extends
     * ExtensionRegistryLite, so without the cast this overload would be the more specific match
     * and would call itself until the stack overflows.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }
    /**
     * Each message type gets a descriptor field and an accessor table field, filled as a pair by
     * the static initializer below. They are package-private so other classes in this package can
     * read them, and final, so each is assigned exactly once during class initialization and
     * cannot be swapped later.
     */
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslateTextRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslateTextRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslateConfig_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslateConfig_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslateTextResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslateTextResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_DetectLanguageRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_DetectLanguageRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_DetectLanguageResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_DetectLanguageResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_DetectedLanguage_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_DetectedLanguage_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslateSpeechRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslateSpeechRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslateSpeechConfig_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslateSpeechConfig_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechConfig_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechConfig_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslateSpeechResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslateSpeechResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_RecognitionResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_RecognitionResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslationResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslationResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_StreamingRecognitionResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_StreamingRecognitionResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslateImageConfig_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslateImageConfig_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslateImageResponseConfig_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslateImageResponseConfig_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslateImageRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslateImageRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_TranslateImageResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_TranslateImageResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_Image_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_Image_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_sogou_speech_mt_v1_EntityAnnotation_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_sogou_speech_mt_v1_EntityAnnotation_fieldAccessorTable;
    
    /**
     * Not final, because it is assigned inside the anonymous assigner's callback rather than
     * directly by the initializer. It stays null until internalBuildGeneratedFileFrom invokes that
     * callback, so nothing in the static block may read it before that call.
     */
    private static  Descriptors.FileDescriptor descriptor;
    static {
        // Serialized file descriptor of mt.proto
        String[] descriptorData = {
            "\n\033sogou/speech/mt/v1/mt.proto\022\022sogou.speech.mt.v1\032\034go"+
            "ogle/api/annotations.proto\032\035sogou/speech/asr/v1/asr.pro"+
            "to\032!sogou/speech/mt/v1/geometry.proto\032\027google/rpc/status.pr"+
            "oto\"Y\n\024TranslateTextRequest\0223\n\006config\030\001 \001("+
            "\0132#.sogou.speech.mt.v1.TranslateConfig\022\014\n"+
            "\004text\030\002 \001(\t\"\\\n\017TranslateConfig\022\034\n\024source_l"+
            "anguage_code\030\001 \001(\t\022\034\n\024target_language_code\030"+
            "\002 \001(\t\022\r\n\005model\030\003 \001(\t\"\201\001\n\025TranslateTextRespo"+
            "nse\022\023\n\013source_text\030\001 \001(\t\022\027\n\017translated_te"+
            "xt\030\002 \001(\t\022\034\n\024source_language_code\030\003 \001(\t\022\034\n\024"+
            "target_language_code\030\004 \001(\t\"4\n\025DetectLangu"+
            "ageRequest\022\014\n\004text\030\001 \001(\t\022\r\n\005model\030\002 \001(\t\"Q\n"+
            "\026DetectLanguageResponse\0227\n\tlanguages\030\001 \003(\013"+
            "2$.sogou.speech.mt.v1.DetectedLanguage\"=\n"+
            "\020DetectedLanguage\022\025\n\rlanguage_code\030\001 \001(\t\022"+
            "\022\n\nconfidence\030\002 \001(\002\"j\n\026TranslateSpeechReq"+
            "uest\0229\n\006config\030\001 \001(\0132).sogou.speech.mt.v1"+
            ".TranslateSpeechConfig\022\025\n\raudio_content\030\002"+
            " \001(\014\"\216\001\n\025TranslateSpeechConfig\022:\n\nasr_conf"+
            "ig\030\001 \001(\0132&.sogou.speech.asr.v1.Recognitio"+
            "nConfig\0229\n\014trans_config\030\002 \001(\0132#.sogou.spee"+
            "ch.mt.v1.TranslateConfig\"\237\001\n\037StreamingTra"+
            "nslateSpeechRequest\022N\n\020streaming_config\030\001"+
            " \001(\01322.sogou.speech.mt.v1.StreamingTransl"+
            "ateSpeechConfigH\000\022\027\n\raudio_content\030\002 \001(\014H"+
            "\000B\023\n\021streaming_request\"\271\001\n\036StreamingTrans"+
            "lateSpeechConfig\022C\n\nasr_config\030\001 \001(\0132/.so"+
            "gou.speech.asr.v1.StreamingRecognitionCon"+
            "fig\0229\n\014trans_config\030\002 \001(\0132#.sogou.speech."+
            "mt.v1.TranslateConfig\022\027\n\017interim_results\030"+
            "\003 \001(\010\"\352\002\n\027TranslateSpeechResponse\022!\n\005erro"+
            "r\030\001 \001(\0132\022.google.rpc.Status\022B\n\023recognitio"+
            "n_results\030\002 \003(\0132%.sogou.speech.mt.v1.Reco"+
            "gnitionResult\022B\n\023translation_results\030\003 \003("+
            "\0132%.sogou.speech.mt.v1.TranslationResult\022"+
            "V\n\021speech_event_type\030\005 \001(\0162;.sogou.speech"+
            ".mt.v1.TranslateSpeechResponse.SpeechEven"+
            "tType\"L\n\017SpeechEventType\022\034\n\030SPEECH_EVENT_"+
            "UNSPECIFIED\020\000\022\033\n\027END_OF_SINGLE_UTTERANCE\020"+
            "\001\"a\n\021RecognitionResult\022\r\n\005index\030\001 \001(\005\022=\n\007"+
            "results\030\002 \001(\0132,.sogou.speech.asr.v1.Speec"+
            "hRecognitionResult\"o\n\021TranslationResult\022\r"+
            "\n\005index\030\001 \001(\005\0229\n\006result\030\002 \001(\0132).sogou.spe"+
            "ech.mt.v1.TranslateTextResponse\022\020\n\010is_fin"+
            "al\030\003 \001(\b\"\227\003\n StreamingTranslateSpeechRespo"+
            "nse\022#\n\005error\030\001 \001(\0132\022.google.rpc.StatusH\000\022"+
            "M\n\023recognition_results\030\002 \001(\0132..sogou.spee"+
            "ch.mt.v1.StreamingRecognitionResultH\000\022D\n\023"+
            "translation_results\030\003 \001(\0132%.sogou.speech."+
            "mt.v1.TranslationResultH\000\022a\n\021speech_event"+
            "_type\030\005 \001(\0162D.sogou.speech.mt.v1.Streamin"+
            "gTranslateSpeechResponse.SpeechEventTypeH"+
            "\000\"L\n\017SpeechEventType\022\034\n\030SPEECH_EVENT_UNSP"+
            "ECIFIED\020\000\022\033\n\027END_OF_SINGLE_UTTERANCE\020\001B\010\n"+
            "\006result\"l\n\032StreamingRecognitionResult\022?\n\006"+
            "result\030\001 \001(\0132/.sogou.speech.asr.v1.Stream"+
            "ingRecognitionResult\022\r\n\005index\030\002 \001(\005\"\341\001\n\024T"+
            "ranslateImageConfig\022\034\n\024source_language_co"+
            "de\030\001 \001(\t\022\034\n\024target_language_code\030\002 \001(\t\022\023\n"+
            "\013recog_model\030\003 \001(\t\022\027\n\017translate_model\030\004 \001"+
            "(\t\022\030\n\020detect_direction\030\005 \001(\b\022E\n\013resp_conf"+
            "ig\030\006 \001(\01320.sogou.speech.mt.v1.TranslateIm"+
            "ageResponseConfig\";\n\034TranslateImageRespon"+
            "seConfig\022\014\n\004text\030\001 \001(\b\022\r\n\005image\030\002 \001(\b\"{\n\025"+
            "TranslateImageRequest\0228\n\006config\030\001 \001(\0132(.s"+
            "ogou.speech.mt.v1.TranslateImageConfig\022(\n"+
            "\005image\030\002 \001(\0132\031.sogou.speech.mt.v1.Image\"\312"+
            "\002\n\026TranslateImageResponse\022>\n\020text_annotati"+
            "ons\030\001 \003(\0132$.sogou.speech.mt.v1.EntityAnno"+
            "tation\022L\n\tdirection\030\002 \001(\01629.sogou.speech."+
            "mt.v1.TranslateImageResponse.ImageDirecti"+
            "on\022.\n\013trans_image\030\003 \001(\0132\031.sogou.speech.mt"+
            ".v1.Image\"r\n\016ImageDirection\022\027\n\023ID_ROTATE_"+
            "UNDEFINED\020\000\022\017\n\013ID_ROTATE_0\020\001\022\020\n\014ID_ROTAT"+
            "E_90\020\002\022\021\n\rID_ROTATE_180\020\003\022\021\n\rID_ROTATE_270"+
            "\020\004\"\030\n\005Image\022\017\n\007content\030\001 \001(\f\"\312\001\n\020EntityAn"+
            "notation\022\023\n\013source_text\030\001 \001(\t\022\027\n\017translate"+
            "d_text\030\002 \001(\t\022\034\n\024source_language_code\030\003 \001(\t"+
            "\022\034\n\024target_language_code\030\004 \001(\t\0227\n\rbounding"+
            "_poly\030\005 \001(\0132 .sogou.speech.mt.v1.BoundingP"+
            "oly\022\023\n\013text_height\030\006 \001(\0052\335\004\n\002mt\022d\n\rTransl"+
            "ateText\022(.sogou.speech.mt.v1.TranslateTex"+
            "tRequest\032).sogou.speech.mt.v1.TranslateTe"+
            "xtResponse\022g\n\016DetectLanguage\022).sogou.spee"+
            "ch.mt.v1.DetectLanguageRequest\032*.sogou.sp"+
            "eech.mt.v1.DetectLanguageResponse\022j\n\017Tran"+
            "slateSpeech\022*.sogou.speech.mt.v1.Translat"+
            "eSpeechRequest\032+.sogou.speech.mt.v1.Trans"+
            "lateSpeechResponse\022\211\001\n\030StreamingTranslat"+
            "eSpeech\0223.sogou.speech.mt.v1.StreamingTra"+
            "nslateSpeechRequest\0324.sogou.speech.mt.v1."+
            "StreamingTranslateSpeechResponse(\0010\001\022\217\001\n\016"+
            "TranslateImage\022).sogou.speech.mt.v1.Trans"+
            "lateImageRequest\032*.sogou.speech.mt.v1.Tra"+
            "nslateImageResponse\"&\202\323\344\223\002 \"\033/apis/mt/v1/"+
            "translate_image:\001*B\203\001\n\026com.sogou.speech."+
            "mt.v1B\007MTProtoP\001Z%go.speech.maker.example"+
            "/apis/mt/v1;mt\370\001\001\242\002\003SPB\252\002\022Sogou.Speech"+
            ".MT.V1\272\002\003SPB\312\002\022Sogou\\Speech\\MT\\V1b\006proto3"
        };
        // The runtime hands the built root file descriptor to this callback. Returning null tells
        // it that no extension registry is needed to re-parse options at this point, which is why
        // the options are updated separately at the end of the block with a registry that knows
        // the HTTP extension.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                public ExtensionRegistry assignDescriptors(
                    Descriptors.FileDescriptor root) {
                    // Every getDescriptor() call below depends on this assignment. If the callback
                    // were not run first, getDescriptor() would return null and the first
                    // getMessageTypes() call would throw a NullPointerException.
                    descriptor = root;
                    return null;
                }
            };
        // Joins the descriptor strings, parses them, and resolves the type names they reference
        // against the dependency descriptors passed in the array. If building fails, the exception
        // escapes the static block, so the first use of this class fails with
        // ExceptionInInitializerError and every later use with NoClassDefFoundError.
        Descriptors.FileDescriptor
          .internalBuildGeneratedFileFrom(descriptorData,
            new Descriptors.FileDescriptor[] {
              AnnotationsProto.getDescriptor(), AsrProto.getDescriptor(), ImageAnnotatorProto.getDescriptor(), StatusProto.getDescriptor(),
            }, assigner);
        // Message types are fetched by their position in the file, so indices 0 to 20 must stay
        // aligned with the order the types are declared. Inserting a type in the middle would
        // shift every later index and pair each later field with the wrong descriptor.
        internal_static_sogou_speech_mt_v1_TranslateTextRequest_descriptor =
          getDescriptor().getMessageTypes().get(0);
        // The names are matched to generated accessors by reflection, one entry per field in
        // declaration order. The lookups happen when a message class first sets up this table, so
        // a name with no matching method fails there rather than here.
        internal_static_sogou_speech_mt_v1_TranslateTextRequest_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslateTextRequest_descriptor,
            new String[] { "Config", "Text", });
        internal_static_sogou_speech_mt_v1_TranslateConfig_descriptor =
          getDescriptor().getMessageTypes().get(1);
        // The runtime derives method names from each entry. For example, SourceLanguageCode is
        // looked up as getSourceLanguageCode on the message and setSourceLanguageCode on its
        // builder, so renaming a field means changing both the generated methods and this entry.
        internal_static_sogou_speech_mt_v1_TranslateConfig_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslateConfig_descriptor,
            new String[] { "SourceLanguageCode", "TargetLanguageCode", "Model", });
        internal_static_sogou_speech_mt_v1_TranslateTextResponse_descriptor =
          getDescriptor().getMessageTypes().get(2);
        internal_static_sogou_speech_mt_v1_TranslateTextResponse_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslateTextResponse_descriptor,
            new String[] { "SourceText", "TranslatedText", "SourceLanguageCode", "TargetLanguageCode", });
        // Descriptor lookup and table construction always come in this pair, descriptor first,
        // because the table constructor takes the descriptor as its first argument.
        internal_static_sogou_speech_mt_v1_DetectLanguageRequest_descriptor =
          getDescriptor().getMessageTypes().get(3);
        internal_static_sogou_speech_mt_v1_DetectLanguageRequest_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_DetectLanguageRequest_descriptor,
            new String[] { "Text", "Model", });
        internal_static_sogou_speech_mt_v1_DetectLanguageResponse_descriptor =
          getDescriptor().getMessageTypes().get(4);
        // If a field is repeated, the runtime looks up list-style accessors instead of a plain
        // getter. For a name X it uses getXList and getXCount, so one name array format covers
        // both single and repeated fields.
        internal_static_sogou_speech_mt_v1_DetectLanguageResponse_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_DetectLanguageResponse_descriptor,
            new String[] { "Languages", });
        internal_static_sogou_speech_mt_v1_DetectedLanguage_descriptor =
          getDescriptor().getMessageTypes().get(5);
        internal_static_sogou_speech_mt_v1_DetectedLanguage_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_DetectedLanguage_descriptor,
            new String[] { "LanguageCode", "Confidence", });
        // Index 6 starts a group of types whose tables list two or three names each. Keep the
        // index and the paired field names in step when editing any of these blocks, since nothing
        // here checks that they refer to the same type.
        internal_static_sogou_speech_mt_v1_TranslateSpeechRequest_descriptor =
          getDescriptor().getMessageTypes().get(6);
        internal_static_sogou_speech_mt_v1_TranslateSpeechRequest_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslateSpeechRequest_descriptor,
            new String[] { "Config", "AudioContent", });
        internal_static_sogou_speech_mt_v1_TranslateSpeechConfig_descriptor =
          getDescriptor().getMessageTypes().get(7);
        internal_static_sogou_speech_mt_v1_TranslateSpeechConfig_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslateSpeechConfig_descriptor,
            new String[] { "AsrConfig", "TransConfig", });
        internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechRequest_descriptor =
          getDescriptor().getMessageTypes().get(8);
        internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechRequest_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechRequest_descriptor,
            new String[] { "StreamingConfig", "AudioContent", "StreamingRequest", });
        internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechConfig_descriptor =
          getDescriptor().getMessageTypes().get(9);
        internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechConfig_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechConfig_descriptor,
            new String[] { "AsrConfig", "TransConfig", "InterimResults", });
        internal_static_sogou_speech_mt_v1_TranslateSpeechResponse_descriptor =
          getDescriptor().getMessageTypes().get(10);
        // This table and the one for index 13 begin with the same four names. Each is bound to its
        // own descriptor, so the names resolve against different message classes and an error in
        // one table does not affect the other.
        internal_static_sogou_speech_mt_v1_TranslateSpeechResponse_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslateSpeechResponse_descriptor,
            new String[] { "Error", "RecognitionResults", "TranslationResults", "SpeechEventType", });
        internal_static_sogou_speech_mt_v1_RecognitionResult_descriptor =
          getDescriptor().getMessageTypes().get(11);
        internal_static_sogou_speech_mt_v1_RecognitionResult_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_RecognitionResult_descriptor,
            new String[] { "Index", "Results", });
        // The names are listed in the order the fields are declared, not alphabetically. Swapping
        // Result and IsFinal would bind each name to the other field's position.
        internal_static_sogou_speech_mt_v1_TranslationResult_descriptor =
          getDescriptor().getMessageTypes().get(12);
        internal_static_sogou_speech_mt_v1_TranslationResult_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslationResult_descriptor,
            new String[] { "Index", "Result", "IsFinal", });
        internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechResponse_descriptor =
          getDescriptor().getMessageTypes().get(13);
        // Entries cover fields first and then any oneofs, in that order, and the runtime reads
        // them by position. A list whose length differs from the descriptor's field count plus its
        // oneof count breaks the mapping, so this five-entry table must match those counts
        // exactly.
        internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechResponse_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechResponse_descriptor,
            new String[] { "Error", "RecognitionResults", "TranslationResults", "SpeechEventType", "Result", });
        internal_static_sogou_speech_mt_v1_StreamingRecognitionResult_descriptor =
          getDescriptor().getMessageTypes().get(14);
        internal_static_sogou_speech_mt_v1_StreamingRecognitionResult_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_StreamingRecognitionResult_descriptor,
            new String[] { "Result", "Index", });
        // This is the longest table, with six entries, and it follows the same rule. Each
        // CamelCase entry needs a get and has pair generated on the message class, or reflective
        // access fails at setup.
        internal_static_sogou_speech_mt_v1_TranslateImageConfig_descriptor =
          getDescriptor().getMessageTypes().get(15);
        internal_static_sogou_speech_mt_v1_TranslateImageConfig_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslateImageConfig_descriptor,
            new String[] { "SourceLanguageCode", "TargetLanguageCode", "RecogModel", "TranslateModel", "DetectDirection", "RespConfig", });
        internal_static_sogou_speech_mt_v1_TranslateImageResponseConfig_descriptor =
          getDescriptor().getMessageTypes().get(16);
        internal_static_sogou_speech_mt_v1_TranslateImageResponseConfig_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslateImageResponseConfig_descriptor,
            new String[] { "Text", "Image", });
        // Config and Image here name fields of this request type. They are separate from the
        // TranslateImageConfig and Image descriptors built at indices 15 and 19, even though the
        // names overlap.
        internal_static_sogou_speech_mt_v1_TranslateImageRequest_descriptor =
          getDescriptor().getMessageTypes().get(17);
        internal_static_sogou_speech_mt_v1_TranslateImageRequest_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslateImageRequest_descriptor,
            new String[] { "Config", "Image", });
        internal_static_sogou_speech_mt_v1_TranslateImageResponse_descriptor =
          getDescriptor().getMessageTypes().get(18);
        internal_static_sogou_speech_mt_v1_TranslateImageResponse_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_TranslateImageResponse_descriptor,
            new String[] { "TextAnnotations", "Direction", "TransImage", });
        // A type with a single field still needs its own table. Reflective operations on the type,
        // such as getField or text printing through getAllFields, go through it.
        internal_static_sogou_speech_mt_v1_Image_descriptor =
          getDescriptor().getMessageTypes().get(19);
        internal_static_sogou_speech_mt_v1_Image_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_Image_descriptor,
            new String[] { "Content", });
        // This is the last lookup: index 20, the final one of the 21 top-level types. Any types
        // nested inside a message are reached through that message's descriptor, not through
        // getMessageTypes(), so they never take an index in this sequence.
        internal_static_sogou_speech_mt_v1_EntityAnnotation_descriptor =
          getDescriptor().getMessageTypes().get(20);
        internal_static_sogou_speech_mt_v1_EntityAnnotation_fieldAccessorTable = new
          GeneratedMessageV3.FieldAccessorTable(
            internal_static_sogou_speech_mt_v1_EntityAnnotation_descriptor,
            new String[] { "SourceText", "TranslatedText", "SourceLanguageCode", "TargetLanguageCode", "BoundingPoly", "TextHeight", });
        // A fresh registry holding only the HTTP rule extension from AnnotationsProto. Without it,
        // options carrying that extension would stay as unknown fields and could not be read as
        // typed values.
        ExtensionRegistry registry = ExtensionRegistry.newInstance();
        registry.add(AnnotationsProto.http);
        // Re-parses the options already stored in the built descriptor, and in every descriptor
        // under it, using the registry above. It must run after the callback has set descriptor,
        // since it takes that field as input.
        Descriptors.FileDescriptor
          .internalUpdateFileDescriptor(descriptor, registry);
        // Each dependency's descriptor was already read in the build call above, so these calls
        // find those classes initialized. They only return cached descriptors, which are
        // discarded.
        AnnotationsProto.getDescriptor();
        AsrProto.getDescriptor();
        ImageAnnotatorProto.getDescriptor();
        StatusProto.getDescriptor();
    }
    
    /**
     * Returns the file descriptor saved by the assigner callback. A caller outside this class's
     * initialization gets the fully built descriptor, because the JVM finishes the static block
     * before handing the class to other code; a read made inside the block before the build call
     * would return null.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
