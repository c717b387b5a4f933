/*
 * Converts a CreateTokenRequest into the generated auth.v1 CreateTokenRequest message by copying
 * each field onto a protobuf builder. init creates that builder; the setters and mergeFrom write
 * to it, so init has to run first or they dereference a null builder. mergeFrom sets all four
 * fields and then builds the message.
 */
package com.evrovan.speech.online.authorization.components;

import androidx.annotation.NonNull;

import com.google.protobuf.Duration;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

import java.util.concurrent.TimeUnit;

final class CreateTokenRequestToGRPCImpl extends BaseConvector implements IConvector<CreateTokenRequest, com.evrovan.speech.auth.v1.CreateTokenRequest>, ICreateTokenRequest<Void> {

    /**
     * Created only by init; calling mergeFrom twice without init builds on top of the fields
     * already set.
     */
    private com.evrovan.speech.auth.v1.CreateTokenRequest.Builder mBuilder;

    public CreateTokenRequestToGRPCImpl() {
    }

    @Override
    public Void setAppId(String appId) {
        this.mBuilder.setAppid(appId);
        return null;
    }

    @Override
    public Void setAppKey(String appKey) {
        this.mBuilder.setAppkey(appKey);
        return null;
    }

    @Override
    public Void setExp(long duration, TimeUnit timeUnit) {
        // The unit argument is ignored and duration is taken as seconds, which matches mergeFrom
        // passing the stored seconds value.
        this.mBuilder.setExp(Duration.newBuilder().setSeconds(duration).build());
        return null;
    }

    @Override
    public Void setUuid(String uuid) {
        this.mBuilder.setUuid(uuid);
        return null;
    }

    @Override
    public void init() {
        this.mBuilder = com.evrovan.speech.auth.v1.CreateTokenRequest.newBuilder();
    }

    @Override
    public com.evrovan.speech.auth.v1.CreateTokenRequest mergeFrom(@NonNull CreateTokenRequest CreateTokenRequest) {
        // Generated protobuf string setters reject null, so a request with an unset string field
        // throws NullPointerException here.
        this.setAppId(CreateTokenRequest.getAppId());
        this.setAppKey(CreateTokenRequest.getAppKey());
        this.setUuid(CreateTokenRequest.getUuid());
        this.setExp(CreateTokenRequest.getExp(), TimeUnit.SECONDS);
        return this.mBuilder.build();
    }
}
