package com.evrovan.iot.voice.doc.bean;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

/**
 * The recently chosen recognition languages, newest first (<code>repeated LanguageInfo languages = 1;</code>).
 */
public final class RecentLanguageInfo extends
        GeneratedMessageLite<RecentLanguageInfo, RecentLanguageInfo.Builder> {
    private RecentLanguageInfo() {
    }

    private Internal.ProtobufList<LanguageInfo> languages_ = emptyProtobufList();

    public java.util.List<LanguageInfo> getLanguagesList() {
        return languages_;
    }

    public int getLanguagesCount() {
        return languages_.size();
    }

    private void ensureLanguagesIsMutable() {
        if (!languages_.isModifiable()) {
            languages_ = GeneratedMessageLite.mutableCopy(languages_);
        }
    }

    public static RecentLanguageInfo parseFrom(java.io.InputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<RecentLanguageInfo, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder addLanguages(int index, LanguageInfo value) {
            copyOnWrite();
            instance.ensureLanguagesIsMutable();
            instance.languages_.add(index, value);
            return this;
        }

        public Builder removeLanguages(int index) {
            copyOnWrite();
            instance.ensureLanguagesIsMutable();
            instance.languages_.remove(index);
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RecentLanguageInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {"languages_", LanguageInfo.class};
                String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser<RecentLanguageInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (RecentLanguageInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<RecentLanguageInfo>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    private static final RecentLanguageInfo DEFAULT_INSTANCE;

    static {
        RecentLanguageInfo defaultInstance = new RecentLanguageInfo();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(RecentLanguageInfo.class, defaultInstance);
    }

    public static RecentLanguageInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<RecentLanguageInfo> PARSER;
}
