/*
 * Converts a generated auth.v1 CreateTokenResponse into the local CreateTokenResponse, turning its
 * begin and end Timestamps into epoch milliseconds. init creates a fresh response builder and has
 * to run before mergeFrom or any setter.
 */
package com.evrovan.speech.online.authorization.components;

import androidx.annotation.NonNull;

import com.google.protobuf.Timestamp;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

final class GRPCToCreateTokenResponseImpl extends BaseConvector implements IConvector<com.evrovan.speech.auth.v1.CreateTokenResponse, CreateTokenResponse>, IGRPCToCreateTokenResponse {

    /**
     * Because build returns the builder's own instance, running mergeFrom again without init
     * changes the response returned earlier.
     */
    private CreateTokenResponse.Builder mBuilder;

    public GRPCToCreateTokenResponseImpl() {
    }

    @Override
    public void setBeginMilliSecs(Timestamp beginMilliSecs) {
        if (null != beginMilliSecs) {
            // Seconds scale to milliseconds and nanos are truncated to whole milliseconds: seconds
            // 10 with nanos 2,500,000 gives 10,002.
            this.mBuilder.setBeginMilliSecs(beginMilliSecs.getSeconds() * 1000L + beginMilliSecs.getNanos() / 1000000);
        }
    }

    @Override
    public void setEndMilliSecs(Timestamp endMilliSecs) {
        if (null != endMilliSecs) {
            this.mBuilder.setEndMilliSecs(endMilliSecs.getSeconds() * 1000L + endMilliSecs.getNanos() / 1000000);
        }
    }

    @Override
    public void setToken(String token) {
        this.mBuilder.setToken(token);
    }

    @Override
    public void init() {
        this.mBuilder = CreateTokenResponse.newBuilder();
    }

    @Override
    public CreateTokenResponse mergeFrom(@NonNull com.evrovan.speech.auth.v1.CreateTokenResponse grpcCreateTokenResponse) {
        // Generated protobuf getters return a default Timestamp rather than null when a time is
        // absent, so a missing time becomes 0 instead of being skipped.
        this.setBeginMilliSecs(grpcCreateTokenResponse.getBeginTime());
        this.setEndMilliSecs(grpcCreateTokenResponse.getEndTime());
        this.setToken(grpcCreateTokenResponse.getToken());
        return this.mBuilder.build();
    }
}
