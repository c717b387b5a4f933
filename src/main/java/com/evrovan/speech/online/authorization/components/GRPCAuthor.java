/*
 * Client that requests auth tokens over gRPC, configured with a host and a map of header metadata.
 * The Builder owns one GRPCAuthor and writes url and metadata into its GRPCAuthorInner; build
 * returns that same instance. createToken hands off to the inherited streamingMethod, and the
 * class overrides BaseConnection's hooks for making a stub (generateConnector), sending the call
 * (unaryConnection) and shutting the channel (closeConnection). Each call converts the local
 * request and observer into their gRPC counterparts, so responses arrive through the converted
 * observer.
 */
package com.evrovan.speech.online.authorization.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.android.core.components.base.BaseConnection;
import com.evrovan.speech.android.core.utils.HttpsUtil;
import com.evrovan.speech.asr.components.HeaderClientInterceptor;
import com.evrovan.speech.auth.v1.authGrpc;

import io.grpc.ManagedChannel;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.grpc.okhttp.NegotiationType;
import io.grpc.okhttp.OkHttpChannelBuilder;

public final class GRPCAuthor extends BaseConnection<Void, StreamObserver<CreateTokenResponse>, CreateTokenRequest, authGrpc.authStub> implements IGRPCAuthorAttributes, IAuthor {

    /**
     * Holds url and metadata; the Builder and the public getters both go through it.
     */
    private GRPCAuthorInner mGRPCAuthorInner = new GRPCAuthorInner();

    private GRPCAuthor() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(GRPCAuthor GRPCAuthor) {
        return new Builder(GRPCAuthor);
    }

    private GRPCAuthorInner getGRPCAuthor() {
        return this.mGRPCAuthorInner;
    }

    public String getMetadata(String key) {
        return this.mGRPCAuthorInner.getMetadata(key);
    }

    public String getUrl() {
        return this.mGRPCAuthorInner.getUrl();
    }

    public HashMap<String, String> getMetadata() {
        return this.mGRPCAuthorInner.getMetadata();
    }

    @Override
    public void createToken(CreateTokenRequest request, StreamObserver<CreateTokenResponse> responseObserver) {
        this.streamingMethod(request, responseObserver);
    }

    @Override
    public void closeConnection(authGrpc.authStub connector) {
        if (null != connector) {
            // For stubs made by generateConnector the cast holds, since they wrap the
            // ManagedChannel returned by OkHttpChannelBuilder.build().
            ManagedChannel channel = (ManagedChannel) connector.getChannel();
            if (null != channel) {
                if (!channel.isTerminated()) {
                    // Shut the channel down and wait briefly for it to terminate
                    try {
                        channel.shutdown();
                        if (!channel.isTerminated()) {
                            // shutdown lets in-flight calls finish, so this waits up to 5 seconds
                            // for termination and then returns whether or not the channel has
                            // terminated.
                            channel.awaitTermination(5, TimeUnit.SECONDS);
                        }
                    } catch (Exception e) {
                        // Interruption or any other failure during shutdown is printed and
                        // swallowed, so it does not reach the caller.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public authGrpc.authStub generateConnector() {
        // Copies the metadata so the interceptor gets a snapshot; metadata added later does not
        // reach a stub that is already built.
        HashMap<String, String> hash = new HashMap<>(this.getMetadata());
        // Connects to getUrl() on port 443 over TLS with the authority set to host:443, so
        // getUrl() has to be a bare host name with no scheme or port.
        return authGrpc.newStub(OkHttpChannelBuilder.forAddress(this.getUrl(), 443).overrideAuthority(this.getUrl() + ":443").negotiationType(NegotiationType.TLS).sslSocketFactory(HttpsUtil.getSSLSocketFactory(null, null, null)).intercept(new HeaderClientInterceptor(hash)).build());
    }

    @Override
    public void unaryConnection(CreateTokenRequest CreateTokenRequest, StreamObserver<CreateTokenResponse> responseObserver, authGrpc.authStub connector) {
        // With a null stub no call is made and the observer is never notified.
        if (null != connector) {
            // Both arguments are converted on the spot: the request into the auth.v1 message and
            // the observer into one the generated stub can call back.
            connector.createToken(new CreateTokenRequestToGRPCImpl().mergeFrom(CreateTokenRequest), new StreamObserverResponseToGRPCImpl().mergeFrom(responseObserver));
        }
    }

    public static final class Builder implements IBuilder<GRPCAuthor>, IConvector<GRPCAuthor, Builder>, IGRPCAuthor<Builder>, IGRPCAuthorAttributes {

        /**
         * The instance build returns; builder calls made after build keep modifying it.
         */
        private GRPCAuthor mGRPCAuthor = new GRPCAuthor();

        private Builder() {
            this(null);
        }

        private Builder(GRPCAuthor GRPCAuthor) {
            if (null != GRPCAuthor) {
                mergeFrom(GRPCAuthor);
            }
        }

        @Override
        public GRPCAuthor build() {
            return this.mGRPCAuthor;
        }

        @Override
        public Builder mergeFrom(@NonNull GRPCAuthor GRPCAuthor) {
            this.mGRPCAuthor.getGRPCAuthor().mergeFrom(GRPCAuthor);
            return this;
        }

        @Override
        public Builder setUrl(String url) {
            this.mGRPCAuthor.getGRPCAuthor().setUrl(url);
            return this;
        }

        @Override
        public Builder addMetadata(String key, String value) {
            this.mGRPCAuthor.getGRPCAuthor().addMetadata(key, value);
            return this;
        }

        @Override
        public Builder addMetadata(HashMap<String, String> metadata) {
            this.mGRPCAuthor.getGRPCAuthor().addMetadata(metadata);
            return this;
        }

        @Override
        public String getUrl() {
            String result = this.mGRPCAuthor.getUrl();
            return result;
        }

        @Override
        public HashMap<String, String> getMetadata() {
            // Returns the author's live map, not a copy, so changes to it alter the headers used
            // by the next generateConnector call.
            HashMap<String, String> result = this.mGRPCAuthor.getMetadata();
            return result;
        }

        @Override
        public String getMetadata(String key) {
            return this.mGRPCAuthor.getMetadata(key);
        }
    }

    public static final class GRPCAuthorInner implements IConvector<GRPCAuthor, Void>, IGRPCAuthorAttributes, IGRPCAuthor<Void> {

        /**
         * Host passed to OkHttpChannelBuilder.forAddress; null until setUrl or mergeFrom runs.
         */
        private String mUrl;
        private HashMap<String, String> mMetadata = new HashMap<>();

        private GRPCAuthorInner() {
        }

        @Override
        public Void mergeFrom(@NonNull GRPCAuthor GRPCAuthor) {
            // The url is replaced, but metadata is merged: keys from the source overwrite matching
            // ones and all other existing keys stay.
            this.setUrl(GRPCAuthor.getUrl());
            this.addMetadata(GRPCAuthor.getMetadata());
            return null;
        }

        @Override
        public Void setUrl(String url) {
            this.mUrl = url;
            return null;
        }

        @Override
        public Void addMetadata(String key, String value) {
            // A repeated key replaces the earlier value.
            this.mMetadata.put(key, value);
            return null;
        }

        @Override
        public Void addMetadata(HashMap<String, String> metadata) {
            // A null map is ignored rather than passed to putAll, which would throw.
            if (null != metadata) {
                this.mMetadata.putAll(metadata);
            }
            return null;
        }

        @Override
        public String getUrl() {
            String result = this.mUrl;
            return result;
        }

        @Override
        public HashMap<String, String> getMetadata() {
            // Hands out the backing map itself.
            HashMap<String, String> result = this.mMetadata;
            return result;
        }

        @Override
        public String getMetadata(String key) {
            return this.mMetadata.get(key);
        }
    }
}
