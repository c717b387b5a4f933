/*
 * Holds the parameters of a token request (app id, app key, expiry in seconds, uuid) behind a
 * builder. The Builder owns one CreateTokenRequest and writes every setter into that request's
 * CreateTokenRequestInner; build hands back that same instance rather than a copy, so a setter
 * called after build changes the object already returned. newBuilder(existing) seeds a fresh
 * builder by copying the existing request's fields through the inner holder's mergeFrom. The outer
 * class only reads, delegating every getter to the inner holder.
 */
package com.evrovan.speech.online.authorization.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

import java.util.concurrent.TimeUnit;

public final class CreateTokenRequest implements ICreateTokenRequestAttributes {

    /**
     * Single store for all four fields; the outer getters and the Builder both read and write
     * through it.
     */
    private CreateTokenRequestInner mCreateTokenRequestInner = new CreateTokenRequestInner();

    private CreateTokenRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(CreateTokenRequest CreateTokenRequest) {
        return new Builder(CreateTokenRequest);
    }

    /**
     * Private so that only the nested Builder can reach the mutable holder; other code sees just
     * the getters.
     */
    private CreateTokenRequestInner getCreateTokenRequest() {
        return this.mCreateTokenRequestInner;
    }

    public String getAppId() {
        return this.mCreateTokenRequestInner.getAppId();
    }

    public String getAppKey() {
        return this.mCreateTokenRequestInner.getAppKey();
    }

    public long getExp() {
        return this.mCreateTokenRequestInner.getExp();
    }

    public String getUuid() {
        return this.mCreateTokenRequestInner.getUuid();
    }

    public static final class Builder implements IBuilder<CreateTokenRequest>, IConvector<CreateTokenRequest, Builder>, ICreateTokenRequestAttributes, ICreateTokenRequest<Builder> {

        private CreateTokenRequest mCreateTokenRequest = new CreateTokenRequest();

        /**
         * Delegates with null, which the other constructor treats as starting empty.
         */
        private Builder() {
            this(null);
        }

        /**
         * With a null source the fresh request keeps its defaults: null strings and an expiry of
         * 0.
         */
        private Builder(CreateTokenRequest CreateTokenRequest) {
            if (null != CreateTokenRequest) {
                mergeFrom(CreateTokenRequest);
            }
        }

        @Override
        public CreateTokenRequest build() {
            return this.mCreateTokenRequest;
        }

        @Override
        public Builder mergeFrom(@NonNull CreateTokenRequest CreateTokenRequest) {
            // Copies the source's fields over the current ones, nulls included, so a merge
            // overwrites rather than fills gaps.
            this.mCreateTokenRequest.getCreateTokenRequest().mergeFrom(CreateTokenRequest);
            return this;
        }

        @Override
        public Builder setAppId(String appId) {
            this.mCreateTokenRequest.getCreateTokenRequest().setAppId(appId);
            return this;
        }

        @Override
        public Builder setAppKey(String appKey) {
            this.mCreateTokenRequest.getCreateTokenRequest().setAppKey(appKey);
            return this;
        }

        @Override
        public Builder setExp(long duration, TimeUnit unit) {
            // The inner holder converts the duration to seconds, so getExp afterwards reports
            // seconds whatever unit was passed.
            this.mCreateTokenRequest.getCreateTokenRequest().setExp(duration, unit);
            return this;
        }

        @Override
        public Builder setUuid(String uuid) {
            this.mCreateTokenRequest.getCreateTokenRequest().setUuid(uuid);
            return this;
        }

        @Override
        public String getAppId() {
            return this.mCreateTokenRequest.getAppId();
        }

        @Override
        public String getAppKey() {
            return this.mCreateTokenRequest.getAppKey();
        }

        @Override
        public long getExp() {
            return this.mCreateTokenRequest.getExp();
        }

        @Override
        public String getUuid() {
            return this.mCreateTokenRequest.getUuid();
        }
    }

    /**
     * Plain mutable holder; its setters return Void so it can implement the same
     * ICreateTokenRequest contract as the Builder without chaining.
     */
    public static final class CreateTokenRequestInner implements IConvector<CreateTokenRequest, Void>, ICreateTokenRequest<Void>, ICreateTokenRequestAttributes {

        private String mAppId;
        private String mAppKey;
        private long mExp;
        private String mUuid;

        private CreateTokenRequestInner() {
        }

        @Override
        public Void mergeFrom(@NonNull CreateTokenRequest CreateTokenRequest) {
            // getExp already returns seconds, so passing SECONDS keeps the value unchanged on
            // copy; any other unit here would rescale it.
            this.setExp(CreateTokenRequest.getExp(), TimeUnit.SECONDS);
            this.setUuid(CreateTokenRequest.getUuid());
            this.setAppKey(CreateTokenRequest.getAppKey());
            this.setAppId(CreateTokenRequest.getAppId());
            return null;
        }

        @Override
        public Void setAppId(String appId) {
            this.mAppId = appId;
            return null;
        }

        @Override
        public Void setAppKey(String appKey) {
            this.mAppKey = appKey;
            return null;
        }

        // The expiry is stored in seconds; other units leave it unchanged.
        @Override
        public Void setExp(long duration, TimeUnit unit) {
            // A null unit throws NullPointerException at the switch.
            switch (unit) {
                case HOURS: {
                    // For example 2 hours gives 7200 seconds; a very large duration overflows the
                    // long multiplication without any error.
                    this.mExp = duration * 60 * 60;
                    break;
                }
                case MICROSECONDS: {
                    // Integer division truncates: 1,500,000 microseconds gives 1 second, and
                    // anything under 1,000,000 gives 0.
                    this.mExp = duration / 1000000;
                    break;
                }
                case MILLISECONDS: {
                    // Also truncates toward zero: 1,500 ms gives 1 second and 999 ms gives 0.
                    this.mExp = duration / 1000;
                    break;
                }
                case MINUTES: {
                    // For example 90 minutes gives 5400 seconds.
                    this.mExp = duration * 60;
                    break;
                }
                case SECONDS: {
                    this.mExp = duration;
                    break;
                }
            }
            return null;
        }

        @Override
        public Void setUuid(String uuid) {
            this.mUuid = uuid;
            return null;
        }

        @Override
        public String getAppId() {
            return this.mAppId;
        }

        @Override
        public String getAppKey() {
            return this.mAppKey;
        }

        @Override
        public long getExp() {
            return this.mExp;
        }

        @Override
        public String getUuid() {
            return this.mUuid;
        }
    }
}
