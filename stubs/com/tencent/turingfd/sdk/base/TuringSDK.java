// Stand-in for the Turing device-risk SDK (the maker's SDK, with its obfuscated names): it keeps its
// settings and collects nothing.
package com.tencent.turingfd.sdk.base;

import android.content.Context;

public class TuringSDK {
    /** Asked before anything is collected: whether the user agreed to the privacy policy. */
    public interface PrivacyPolicy {
        boolean userAgreement();
    }

    private final Builder builder;
    private boolean started;

    private TuringSDK(Builder builder) {
        this.builder = builder;
    }

    public static Builder e(Context context, PrivacyPolicy policy) {
        return new Builder(context, policy);
    }

    /** Starts the SDK; returns 0. */
    public int f() {
        started = builder.policy.userAgreement();
        return 0;
    }

    public static class Builder {
        final Context context;
        final PrivacyPolicy policy;
        int channel;

        Builder(Context context, PrivacyPolicy policy) {
            this.context = context;
            this.policy = policy;
        }

        public Builder i(int channel) {
            this.channel = channel;
            return this;
        }

        public TuringSDK g() {
            return new TuringSDK(this);
        }
    }
}
