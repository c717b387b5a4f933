/*
 * Holds the result of a token request: the token string and its begin and end times in
 * milliseconds. It mirrors CreateTokenRequest: a Builder owns one CreateTokenResponse and routes
 * every setter into that response's CreateTokenResponseInner, and build returns that same
 * instance, so setters called after build still change it. newBuilder(existing) copies all three
 * fields through the inner holder's mergeFrom, and the outer getters read straight from the
 * holder.
 */
package com.evrovan.speech.online.authorization.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

public final class CreateTokenResponse implements ICreateTokenResponseAttributes {

    /**
     * Single store for the three fields, shared by the outer getters and the Builder.
     */
    private CreateTokenResponseInner mCreateTokenResponseInner = new CreateTokenResponseInner();

    private CreateTokenResponse() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(CreateTokenResponse CreateTokenResponse) {
        return new Builder(CreateTokenResponse);
    }

    /**
     * Private so that only the nested Builder can mutate the holder.
     */
    private CreateTokenResponseInner getCreateTokenResponse() {
        return this.mCreateTokenResponseInner;
    }

    public long getBeginMilliSecs() {
        return this.mCreateTokenResponseInner.getBeginMilliSecs();
    }

    public long getEndMilliSecs() {
        return this.mCreateTokenResponseInner.getEndMilliSecs();
    }

    public String getToken() {
        return this.mCreateTokenResponseInner.getToken();
    }

    public static final class Builder implements IBuilder<CreateTokenResponse>, IConvector<CreateTokenResponse, Builder>, ICreateTokenResponseAttributes, ICreateTokenResponse<Builder> {

        private CreateTokenResponse mCreateTokenResponse = new CreateTokenResponse();

        private Builder() {
            this(null);
        }

        /**
         * With a null source the response starts with a null token and both times at 0.
         */
        private Builder(CreateTokenResponse CreateTokenResponse) {
            if (null != CreateTokenResponse) {
                mergeFrom(CreateTokenResponse);
            }
        }

        @Override
        public CreateTokenResponse build() {
            return this.mCreateTokenResponse;
        }

        @Override
        public Builder mergeFrom(@NonNull CreateTokenResponse CreateTokenResponse) {
            // Overwrites all three fields with the source's values, nulls included.
            this.mCreateTokenResponse.getCreateTokenResponse().mergeFrom(CreateTokenResponse);
            return this;
        }

        @Override
        public Builder setBeginMilliSecs(long milliSecs) {
            // Takes milliseconds directly; GRPCToCreateTokenResponseImpl supplies them already
            // converted from protobuf timestamps.
            this.mCreateTokenResponse.getCreateTokenResponse().setBeginMilliSecs(milliSecs);
            return this;
        }

        @Override
        public Builder setEndMilliSecs(long milliSecs) {
            this.mCreateTokenResponse.getCreateTokenResponse().setEndMilliSecs(milliSecs);
            return this;
        }

        @Override
        public Builder setToken(String token) {
            this.mCreateTokenResponse.getCreateTokenResponse().setToken(token);
            return this;
        }

        @Override
        public long getBeginMilliSecs() {
            return this.mCreateTokenResponse.getBeginMilliSecs();
        }

        @Override
        public long getEndMilliSecs() {
            return this.mCreateTokenResponse.getEndMilliSecs();
        }

        @Override
        public String getToken() {
            return this.mCreateTokenResponse.getToken();
        }
    }

    /**
     * Mutable field holder; the Void returns let it share the ICreateTokenResponse setter contract
     * with the chaining Builder.
     */
    public static final class CreateTokenResponseInner implements IConvector<CreateTokenResponse, Void>, ICreateTokenResponse<Void>, ICreateTokenResponseAttributes {

        private long mBeginMilliSecs;
        private long mEndMilliSecs;
        private String mToken;

        private CreateTokenResponseInner() {
        }

        @Override
        public Void mergeFrom(@NonNull CreateTokenResponse CreateTokenResponse) {
            // Copies every field as it is; times are milliseconds on both sides, so no conversion
            // happens.
            this.setToken(CreateTokenResponse.getToken());
            this.setBeginMilliSecs(CreateTokenResponse.getBeginMilliSecs());
            this.setEndMilliSecs(CreateTokenResponse.getEndMilliSecs());
            return null;
        }

        @Override
        public Void setBeginMilliSecs(long milliSecs) {
            this.mBeginMilliSecs = milliSecs;
            return null;
        }

        @Override
        public Void setEndMilliSecs(long milliSecs) {
            this.mEndMilliSecs = milliSecs;
            return null;
        }

        @Override
        public Void setToken(String token) {
            this.mToken = token;
            return null;
        }

        @Override
        public long getBeginMilliSecs() {
            return this.mBeginMilliSecs;
        }

        @Override
        public long getEndMilliSecs() {
            return this.mEndMilliSecs;
        }

        @Override
        public String getToken() {
            return this.mToken;
        }
    }
}
