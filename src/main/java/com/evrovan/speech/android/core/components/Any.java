/*
 * Stores a type URL string and a map of named parameters, built through the nested Builder. Any
 * exposes only reads, and Builder writes through the private getAny() accessor into AnyInner,
 * which holds the fields. Builder creates one Any up front and mutates it in place, and build()
 * returns that same instance.
 */
package com.evrovan.speech.android.core.components;

import java.util.HashMap;

public final class Any implements IAnyAttributes {
    private AnyInner mAnyInner = new AnyInner();

    /**
     * Private, so instances come only from Builder.
     */
    private Any() {
    }

    private AnyInner getAny() {
        return this.mAnyInner;
    }

    @Override // com.evrovan.speech.android.core.components.IAnyAttributes
    public String getTypeUrl() {
        return this.mAnyInner.getTypeUrl();
    }

    @Override // com.evrovan.speech.android.core.components.IAnyAttributes
    public HashMap<String, Object> getParams() {
        // Returns the live map, not a copy, so edits by the caller change this Any.
        return this.mAnyInner.getParams();
    }

    @Override // com.evrovan.speech.android.core.components.IAnyAttributes
    public Object getParams(String name) {
        return this.mAnyInner.getParams(name);
    }

    public static final class AnyInner implements IConvector<Any, Void>, IAny<Void>, IAnyAttributes {
        private HashMap<String, Object> mParams;
        private String mTypeUrl;

        private AnyInner() {
            this.mParams = new HashMap<>();
        }

        @Override // com.evrovan.speech.android.core.components.IAny
        public Void setTypeUrl(String typeUrl) {
            this.mTypeUrl = typeUrl;
            return null;
        }

        @Override // com.evrovan.speech.android.core.components.IAnyAttributes
        public String getTypeUrl() {
            return this.mTypeUrl;
        }

        @Override // com.evrovan.speech.android.core.components.IAny
        public Void addParams(String name, Object any) {
            this.mParams.put(name, any);
            return null;
        }

        /**
         * A null or empty map is a no-op; otherwise existing keys are overwritten and other keys
         * are kept.
         */
        @Override // com.evrovan.speech.android.core.components.IAny
        public Void addAllParams(HashMap<String, Object> params) {
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    addParams(key, params.get(key));
                }
            }
            return null;
        }

        @Override // com.evrovan.speech.android.core.components.IAnyAttributes
        public HashMap<String, Object> getParams() {
            return this.mParams;
        }

        /**
         * Null means either there is no such name or the name was stored with a null value.
         */
        @Override // com.evrovan.speech.android.core.components.IAnyAttributes
        public Object getParams(String name) {
            return this.mParams.get(name);
        }

        /**
         * src must be non-null. The type URL is replaced even by null, while params merge: {a=1,
         * b=2} here plus {b=3, c=4} from src gives {a=1, b=3, c=4}.
         */
        @Override // com.evrovan.speech.android.core.components.IConvector
        public Void mergeFrom(Any src) {
            setTypeUrl(src.getTypeUrl());
            addAllParams(src.getParams());
            return null;
        }
    }

    public static Builder newBuilder(Any any) {
        return new Builder(any);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder implements IConvector<Any, Builder>, IAnyAttributes, IBuilder<Any>, IAny<Builder> {
        private Any mAny = new Any();

        /**
         * Passing null makes the next constructor skip merging, so the builder starts empty.
         */
        private Builder() {
            this(null);
        }

        /**
         * Copies into a fresh Any with its own map, so edits through this builder leave the source
         * Any unchanged.
         */
        private Builder(Any any) {
            if (any != null) {
                mergeFrom(any);
            }
        }

        @Override // com.evrovan.speech.android.core.components.IAny
        public Builder addParams(String name, Object any) {
            this.mAny.getAny().addParams(name, any);
            return this;
        }

        @Override // com.evrovan.speech.android.core.components.IAny
        public Builder addAllParams(HashMap<String, Object> params) {
            this.mAny.getAny().addAllParams(params);
            return this;
        }

        @Override // com.evrovan.speech.android.core.components.IAny
        public Builder setTypeUrl(String typeUrl) {
            this.mAny.getAny().setTypeUrl(typeUrl);
            return this;
        }

        @Override // com.evrovan.speech.android.core.components.IConvector
        public Builder mergeFrom(Any src) {
            this.mAny.getAny().mergeFrom(src);
            return this;
        }

        /**
         * Reads go through the Any being built and reflect all changes so far.
         */
        @Override // com.evrovan.speech.android.core.components.IAnyAttributes
        public String getTypeUrl() {
            return this.mAny.getTypeUrl();
        }

        @Override // com.evrovan.speech.android.core.components.IAnyAttributes
        public HashMap<String, Object> getParams() {
            return this.mAny.getParams();
        }

        @Override // com.evrovan.speech.android.core.components.IAnyAttributes
        public Object getParams(String name) {
            return this.mAny.getParams(name);
        }

        /**
         * Returns the instance this builder keeps mutating, not a snapshot; later builder calls
         * still change it.
         */
        @Override // com.evrovan.speech.android.core.components.IBuilder
        public Any build() {
            return this.mAny;
        }
    }
}
