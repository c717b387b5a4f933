package com.evrovan.iot.voice.doc.bean;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

/**
 * A recognition field (domain) of a language: code, name and short name.
 */
public final class LanguageField extends
        GeneratedMessageLite<
                LanguageField, LanguageField.Builder> implements
        LanguageFieldOrBuilder {
    private LanguageField() {
        code_ = "";
        name_ = "";
        shortName_ = "";
    }

    private String code_;
    private String name_;
    private String shortName_;

    @Override
    public String getCode() {
        return code_;
    }

    @Override
    public String getName() {
        return name_;
    }

    @Override
    public String getShortName() {
        return shortName_;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    LanguageField, Builder> implements
            LanguageFieldOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public String getCode() {
            return instance.getCode();
        }

        public Builder setCode(String value) {
            copyOnWrite();
            instance.code_ = value;
            return this;
        }

        @Override
        public String getName() {
            return instance.getName();
        }

        public Builder setName(String value) {
            copyOnWrite();
            instance.name_ = value;
            return this;
        }

        @Override
        public String getShortName() {
            return instance.getShortName();
        }

        public Builder setShortName(String value) {
            copyOnWrite();
            instance.shortName_ = value;
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new LanguageField();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "code_",
                        "name_",
                        "shortName_",
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
                        "\u0003\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<LanguageField> parser = PARSER;
                if (parser == null) {
                    synchronized (LanguageField.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<LanguageField>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final LanguageField DEFAULT_INSTANCE;

    static {
        LanguageField defaultInstance = new LanguageField();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                LanguageField.class, defaultInstance);
    }

    public static LanguageField getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<LanguageField> PARSER;

    public static Parser<LanguageField> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
