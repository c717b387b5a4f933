// Stand-in for the speech SDK's servers (recognition, token, translation, synthesis, interpretation): a plain gRPC
// server on this machine's loopback that answers each call from what it received.
package com.evrovan.speech.server;

import com.evrovan.speech.asr.v1.RecognitionConfig;
import com.evrovan.speech.asr.v1.SpeechRecognitionAlternative;
import com.evrovan.speech.asr.v1.StreamingRecognitionResult;
import com.evrovan.speech.asr.v1.StreamingRecognizeRequest;
import com.evrovan.speech.asr.v1.StreamingRecognizeResponse;
import com.evrovan.speech.asr.v1.WordInfo;
import com.evrovan.speech.asr.v1.asrGrpc;
import com.evrovan.speech.auth.v1.CreateTokenRequest;
import com.evrovan.speech.auth.v1.CreateTokenResponse;
import com.evrovan.speech.auth.v1.authGrpc;
import com.evrovan.speech.mt.v1.TranslateTextRequest;
import com.evrovan.speech.mt.v1.TranslateTextResponse;
import com.evrovan.speech.mt.v1.mtGrpc;
import com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult;
import com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationConfig;
import com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationRequest;
import com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationResponse;
import com.evrovan.speech.rmt.v1alpha1.Text2SpeechResult;
import com.evrovan.speech.rmt.v1alpha1.rmtGrpc;
import com.evrovan.speech.tts.v1.SynthesizeRequest;
import com.evrovan.speech.tts.v1.SynthesizeResponse;
import com.evrovan.speech.tts.v1.ttsGrpc;
import com.google.protobuf.ByteString;
import com.google.protobuf.Duration;
import com.google.protobuf.Timestamp;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.InsecureServerCredentials;
import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCredentials;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.TlsServerCredentials;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class SpeechServer {

    private static final Metadata.Key<String> AUTHORIZATION = Metadata.Key.of("Authorization", Metadata.ASCII_STRING_MARSHALLER);
    private static final Context.Key<String> TOKEN = Context.key("token");
    private static final AtomicInteger TOKENS = new AtomicInteger();
    private static final Map<Integer, Server> SERVERS = new HashMap<>();
    /** A self-signed certificate for localhost and 127.0.0.1, and its key, for the TLS ports. */
    private static final String CERT =
            "-----BEGIN CERTIFICATE-----\n" +
            "MIIBmjCCAUGgAwIBAgIUdTMejfIk8FdjGmiOelnzxzLpQz0wCgYIKoZIzj0EAwIw\n" +
            "FDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxMzIxMTg1MloYDzIxMjYxMTE5\n" +
            "MjExODUyWjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjO\n" +
            "PQMBBwNCAAQ2Grt2z2SDYV2XWYkSL5LBDDhrvUjGT933ke9NCXdfXuDMWf0NZ7NB\n" +
            "fPqMkM7eHDEoHdGSxPrLVXtSixFdOQBPo28wbTAdBgNVHQ4EFgQUsg1UWIomOpON\n" +
            "d6KLV8r7ozkNNM8wHwYDVR0jBBgwFoAUsg1UWIomOpONd6KLV8r7ozkNNM8wDwYD\n" +
            "VR0TAQH/BAUwAwEB/zAaBgNVHREEEzARgglsb2NhbGhvc3SHBH8AAAEwCgYIKoZI\n" +
            "zj0EAwIDRwAwRAIgFmjRdGIQIB5mTn6cMxfMvgfC/aJK6NZ3n7+P1iLT0VoCIETR\n" +
            "V7omE1iI5rHE8667eSGRCnjMLTRs1qiJ36yEFogr\n" +
            "-----END CERTIFICATE-----\n";
    private static final String KEY =
            "-----BEGIN PRIVATE KEY-----\n" +
            "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQgdU0nq4B2RYWw+1PS\n" +
            "IBdxLJZ7lTg7EE6NSZuNFDlpy0OhRANCAAQ2Grt2z2SDYV2XWYkSL5LBDDhrvUjG\n" +
            "T933ke9NCXdfXuDMWf0NZ7NBfPqMkM7eHDEoHdGSxPrLVXtSixFdOQBP\n" +
            "-----END PRIVATE KEY-----\n";

    private SpeechServer() {
    }

    /** The TLS ports' certificate, which BackendServer.trust() makes this machine trust as well. */
    public static java.security.cert.Certificate certificate() throws java.security.cert.CertificateException {
        return java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(CERT.getBytes()));
    }

    /** Starts the server on 127.0.0.1:port, with TLS or plaintext, once a port; the channels reach it through Engine's host setting. */
    public static synchronized void start(int port, boolean tls) throws IOException {
        if (SERVERS.containsKey(port)) {
            return;
        }
        ServerInterceptor bearer = new ServerInterceptor() {
            @Override
            public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers, ServerCallHandler<Q, R> next) {
                String auth = headers.get(AUTHORIZATION);
                String token = auth == null ? "" : auth.replaceFirst("^Bearer", "").trim();
                return Contexts.interceptCall(Context.current().withValue(TOKEN, token), call, headers, next);
            }
        };
        ServerCredentials credentials = tls ? TlsServerCredentials.create(new ByteArrayInputStream(CERT.getBytes()), new ByteArrayInputStream(KEY.getBytes()))
                : InsecureServerCredentials.create();
        SERVERS.put(port, OkHttpServerBuilder.forPort(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), credentials)
                .addService(ServerInterceptors.intercept(new Asr(), bearer))
                .addService(ServerInterceptors.intercept(new Rmt(), bearer))
                .addService(new Auth())
                .addService(new Mt().bindService())
                .addService(new Tts().bindService())
                .build().start());
    }

    public static synchronized void stop() {
        for (Server server : SERVERS.values()) {
            server.shutdownNow();
        }
        SERVERS.clear();
    }

    /** Recognition: each audio segment gets an interim result telling how much audio came so far, the end a final one. */
    static final class Asr extends asrGrpc.asrImplBase {
        @Override
        public StreamObserver<StreamingRecognizeRequest> streamingRecognize(StreamObserver<StreamingRecognizeResponse> out) {
            String token = TOKEN.get();
            return new StreamObserver<StreamingRecognizeRequest>() {
                RecognitionConfig config;
                int segments;
                long bytes;
                long granule;
                boolean ended;

                @Override
                public void onNext(StreamingRecognizeRequest request) {
                    if (ended) {
                        return;
                    }
                    if (token.isEmpty() || "null".equals(token)) {
                        fail(Status.UNAUTHENTICATED.withDescription("no token"));
                    } else if (request.hasStreamingConfig()) {
                        config = request.getStreamingConfig().getConfig();
                    } else if (config == null) {
                        fail(Status.INVALID_ARGUMENT.withDescription("audio before the config"));
                    } else {
                        ByteString audio = request.getAudioContent();
                        segments++;
                        bytes += audio.size();
                        granule = Math.max(granule, lastGranule(audio));
                        out.onNext(response(false));
                    }
                }

                @Override
                public void onError(Throwable t) {
                    ended = true;
                }

                @Override
                public void onCompleted() {
                    if (!ended) {
                        ended = true;
                        if (segments > 0) {
                            out.onNext(response(true));
                        }
                        out.onCompleted();
                    }
                }

                private void fail(Status status) {
                    ended = true;
                    out.onError(status.asRuntimeException());
                }

                private StreamingRecognizeResponse response(boolean isFinal) {
                    long ms = config.getEncoding() == RecognitionConfig.AudioEncoding.OGG_OPUS ? granule / 48
                            : bytes * 500 / Math.max(1, config.getSampleRateHertz());
                    String text = segments + " segments " + ms + " ms";
                    return StreamingRecognizeResponse.newBuilder().addResults(StreamingRecognitionResult.newBuilder()
                            .setIsFinal(isFinal)
                            .addAlternatives(SpeechRecognitionAlternative.newBuilder().setTranscript(text).setConfidence(1)
                                    .addWords(WordInfo.newBuilder().setWord(text)
                                            .setStartTime(Duration.getDefaultInstance())
                                            .setEndTime(Duration.newBuilder().setSeconds(ms / 1000).setNanos((int) (ms % 1000) * 1000000)))))
                            .build();
                }
            };
        }

        /** The granule position (samples at 48 kHz) of the last Ogg page in the bytes, or 0. */
        static long lastGranule(ByteString audio) {
            long granule = 0;
            for (int i = 0; i + 14 <= audio.size(); i++) {
                if (audio.byteAt(i) == 'O' && audio.byteAt(i + 1) == 'g' && audio.byteAt(i + 2) == 'g' && audio.byteAt(i + 3) == 'S') {
                    long g = 0;
                    for (int k = 13; k >= 6; k--) {
                        g = g << 8 | (audio.byteAt(i + k) & 0xff);
                    }
                    granule = Math.max(granule, g);
                }
            }
            return granule;
        }
    }

    /** Interpretation: each audio segment gets a running sentence and its translation, the end the final ones and their speech. */
    static final class Rmt extends rmtGrpc.rmtImplBase {
        @Override
        public StreamObserver<StreamingInterpretationRequest> streamingInterpretation(StreamObserver<StreamingInterpretationResponse> out) {
            String token = TOKEN.get();
            return new StreamObserver<StreamingInterpretationRequest>() {
                StreamingInterpretationConfig config;
                int segments;
                long granule;
                boolean ended;

                @Override
                public void onNext(StreamingInterpretationRequest request) {
                    if (ended) {
                        return;
                    }
                    if (token.isEmpty() || "null".equals(token)) {
                        ended = true;
                        out.onError(Status.UNAUTHENTICATED.withDescription("no token").asRuntimeException());
                    } else if (request.hasStreamingConfig()) {
                        config = request.getStreamingConfig();
                    } else if (config == null) {
                        ended = true;
                        out.onError(Status.INVALID_ARGUMENT.withDescription("audio before the config").asRuntimeException());
                    } else if (request.hasAudioContent()) {
                        segments++;
                        granule = Math.max(granule, Asr.lastGranule(request.getAudioContent()));
                        out.onNext(sentence(false));
                    }
                }

                @Override
                public void onError(Throwable t) {
                    ended = true;
                }

                @Override
                public void onCompleted() {
                    if (!ended) {
                        ended = true;
                        if (segments > 0) {
                            StreamingInterpretationResponse last = sentence(true);
                            out.onNext(last);
                            int chars = last.getInterimRecognitionTranslationResults().getMtResult().getTranslatedText().length();
                            out.onNext(StreamingInterpretationResponse.newBuilder().setText2SpeechResults(Text2SpeechResult.newBuilder()
                                    .setIndex(1).setResult(SynthesizeResponse.newBuilder().setAudioContent(ByteString.copyFrom(new byte[chars * 1600])))).build());
                        }
                        out.onCompleted();
                    }
                }

                private StreamingInterpretationResponse sentence(boolean isFinal) {
                    long ms = granule / 48;
                    String text = segments + " segments " + ms + " ms";
                    String target = config.getMtConfig().getTargetLanguageCode();
                    return StreamingInterpretationResponse.newBuilder().setInterimRecognitionTranslationResults(InterimRecognitionTranslationResult.newBuilder()
                            .setRecognitionIndex(1).setTranslationIndex(1).setIsPuncFinal(isFinal)
                            .setPuncResult(SpeechRecognitionAlternative.newBuilder().setTranscript(text).addWords(WordInfo.newBuilder().setWord(text)
                                    .setStartTime(Duration.getDefaultInstance())
                                    .setEndTime(Duration.newBuilder().setSeconds(ms / 1000).setNanos((int) (ms % 1000) * 1000000))))
                            .setMtResult(TranslateTextResponse.newBuilder().setSourceText(text).setTranslatedText("[" + target + "] " + text)
                                    .setSourceLanguageCode(config.getMtConfig().getSourceLanguageCode()).setTargetLanguageCode(target)))
                            .build();
                }
            };
        }
    }

    /** Tokens: one per request, valid from now for the asked expiry. */
    static final class Auth extends authGrpc.authImplBase {
        @Override
        public void createToken(CreateTokenRequest request, StreamObserver<CreateTokenResponse> out) {
            if (request.getAppkey().isEmpty()) {
                out.onError(Status.UNAUTHENTICATED.withDescription("no appkey").asRuntimeException());
                return;
            }
            long now = System.currentTimeMillis() / 1000;
            out.onNext(CreateTokenResponse.newBuilder()
                    .setToken(request.getAppid() + "." + request.getUuid() + "." + TOKENS.incrementAndGet())
                    .setBeginTime(Timestamp.newBuilder().setSeconds(now))
                    .setEndTime(Timestamp.newBuilder().setSeconds(now + request.getExp().getSeconds()))
                    .build());
            out.onCompleted();
        }
    }

    /** Translation: the text comes back marked with the target language. */
    static final class Mt extends mtGrpc.mtImplBase {
        @Override
        public void translateText(TranslateTextRequest request, StreamObserver<TranslateTextResponse> out) {
            String target = request.getConfig().getTargetLanguageCode();
            out.onNext(TranslateTextResponse.newBuilder()
                    .setSourceText(request.getText())
                    .setTranslatedText("[" + target + "] " + request.getText())
                    .setSourceLanguageCode(request.getConfig().getSourceLanguageCode())
                    .setTargetLanguageCode(target)
                    .build());
            out.onCompleted();
        }
    }

    /** Synthesis: 16 kHz 16-bit silence, 50 ms for each character of the text, in 100 ms chunks. */
    static final class Tts extends ttsGrpc.ttsImplBase {
        @Override
        public void synthesize(SynthesizeRequest request, StreamObserver<SynthesizeResponse> out) {
            out.onNext(SynthesizeResponse.newBuilder().setAudioContent(ByteString.copyFrom(new byte[request.getInput().getText().length() * 1600])).build());
            out.onCompleted();
        }

        @Override
        public void streamingSynthesize(SynthesizeRequest request, StreamObserver<SynthesizeResponse> out) {
            for (int left = request.getInput().getText().length() * 1600; left > 0; left -= 3200) {
                out.onNext(SynthesizeResponse.newBuilder().setAudioContent(ByteString.copyFrom(new byte[Math.min(left, 3200)])).build());
            }
            out.onCompleted();
        }
    }
}
