/*
 * Supplies the client and server plumbing for one remote service with four request-response
 * methods and one two-way streaming method over protobuf messages. Each method has a descriptor
 * that is built once, cached and reused. The three stub classes use those descriptors to start
 * calls on a Channel. A server subclasses mtImplBase, and its bindService links each descriptor to
 * a MethodHandlers instance that routes incoming calls back to the subclass by integer id.
 * getServiceDescriptor collects all five method descriptors into one service descriptor, with the
 * protobuf schema reached through the supplier classes, and every lazy cache locks on
 * mtGrpc.class.
 */
package com.evrovan.speech.mt.v1;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.Descriptors;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.ExperimentalApi;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

public final class mtGrpc {

  /**
   * The private constructor stops instances from being made; every member that callers use is
   * static or a nested class.
   */
  private mtGrpc() {}

  /**
   * This name is given to the service descriptor. The method getters pass the same literal text to
   * generateFullMethodName on their own, so renaming the service means changing both places, or
   * the method names will no longer belong to the service.
   */
  public static final String SERVICE_NAME = "sogou.speech.mt.v1.mt";

  /**
   * These constants are set during class initialization by calling the lazy getters, which fills
   * the matching cache fields declared below. Those fields have no initializer, so static
   * initialization does not reset them; adding "= null" to one would wipe the cached value, and
   * the getter would then build a second descriptor different from the constant.
   */
  @Deprecated
  @ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static final MethodDescriptor<TranslateTextRequest,
      TranslateTextResponse> METHOD_TRANSLATE_TEXT = getTranslateTextMethod();

  @Deprecated
  @ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static final MethodDescriptor<DetectLanguageRequest,
      DetectLanguageResponse> METHOD_DETECT_LANGUAGE = getDetectLanguageMethod();

  @Deprecated
  @ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static final MethodDescriptor<TranslateSpeechRequest,
      TranslateSpeechResponse> METHOD_TRANSLATE_SPEECH = getTranslateSpeechMethod();

  @Deprecated
  @ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static final MethodDescriptor<StreamingTranslateSpeechRequest,
      StreamingTranslateSpeechResponse> METHOD_STREAMING_TRANSLATE_SPEECH = getStreamingTranslateSpeechMethod();

  @Deprecated
  @ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static final MethodDescriptor<TranslateImageRequest,
      TranslateImageResponse> METHOD_TRANSLATE_IMAGE = getTranslateImageMethod();

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<TranslateTextRequest,
      TranslateTextResponse> getTranslateTextMethod;

  /**
   * Builds the text translation descriptor on first use with double-checked locking; later calls
   * return the cached instance without taking the lock.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static MethodDescriptor<TranslateTextRequest,
      TranslateTextResponse> getTranslateTextMethod() {
    // The local copy means the volatile field is read only once on the fast path, and the same
    // value is returned.
    MethodDescriptor<TranslateTextRequest, TranslateTextResponse> getTranslateTextMethod;
    if ((getTranslateTextMethod = mtGrpc.getTranslateTextMethod) == null) {
      synchronized (mtGrpc.class) {
        // The check is repeated under the lock because another thread may have built and stored
        // the descriptor between the first check and getting the lock.
        if ((getTranslateTextMethod = mtGrpc.getTranslateTextMethod) == null) {
          // The descriptor is fully built before the volatile write, so a thread that later reads
          // the field without locking sees a complete object.
          mtGrpc.getTranslateTextMethod = getTranslateTextMethod =
              MethodDescriptor.<TranslateTextRequest, TranslateTextResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "sogou.speech.mt.v1.mt", "TranslateText"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  TranslateTextRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  TranslateTextResponse.getDefaultInstance()))
              .setSchemaDescriptor(new mtMethodDescriptorSupplier("TranslateText"))
              .build();
        }
      }
    }
    // This returns the local variable rather than reading the field again, so the caller gets the
    // value that was checked or built.
    return getTranslateTextMethod;
  }

  /**
   * Cache for the language detection descriptor, filled by the getter below under the class lock.
   */
  private static volatile MethodDescriptor<DetectLanguageRequest,
      DetectLanguageResponse> getDetectLanguageMethod;

  /**
   * Uses the same lazy, locked, build-once pattern as the text translation getter, for the
   * DetectLanguage method.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static MethodDescriptor<DetectLanguageRequest,
      DetectLanguageResponse> getDetectLanguageMethod() {
    MethodDescriptor<DetectLanguageRequest, DetectLanguageResponse> getDetectLanguageMethod;
    if ((getDetectLanguageMethod = mtGrpc.getDetectLanguageMethod) == null) {
      synchronized (mtGrpc.class) {
        if ((getDetectLanguageMethod = mtGrpc.getDetectLanguageMethod) == null) {
          mtGrpc.getDetectLanguageMethod = getDetectLanguageMethod =
              MethodDescriptor.<DetectLanguageRequest, DetectLanguageResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "sogou.speech.mt.v1.mt", "DetectLanguage"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  DetectLanguageRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  DetectLanguageResponse.getDefaultInstance()))
              .setSchemaDescriptor(new mtMethodDescriptorSupplier("DetectLanguage"))
              .build();
        }
      }
    }
    return getDetectLanguageMethod;
  }

  private static volatile MethodDescriptor<TranslateSpeechRequest,
      TranslateSpeechResponse> getTranslateSpeechMethod;

  /**
   * Uses the same lazy pattern for the unary speech method; only the message types and the method
   * name differ.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static MethodDescriptor<TranslateSpeechRequest,
      TranslateSpeechResponse> getTranslateSpeechMethod() {
    MethodDescriptor<TranslateSpeechRequest, TranslateSpeechResponse> getTranslateSpeechMethod;
    if ((getTranslateSpeechMethod = mtGrpc.getTranslateSpeechMethod) == null) {
      synchronized (mtGrpc.class) {
        if ((getTranslateSpeechMethod = mtGrpc.getTranslateSpeechMethod) == null) {
          mtGrpc.getTranslateSpeechMethod = getTranslateSpeechMethod =
              MethodDescriptor.<TranslateSpeechRequest, TranslateSpeechResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "sogou.speech.mt.v1.mt", "TranslateSpeech"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  TranslateSpeechRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  TranslateSpeechResponse.getDefaultInstance()))
              .setSchemaDescriptor(new mtMethodDescriptorSupplier("TranslateSpeech"))
              .build();
        }
      }
    }
    return getTranslateSpeechMethod;
  }

  private static volatile MethodDescriptor<StreamingTranslateSpeechRequest,
      StreamingTranslateSpeechResponse> getStreamingTranslateSpeechMethod;

  /**
   * This descriptor is the only one marked BIDI_STREAMING, which is why only the async stub and
   * the stream branch of MethodHandlers handle it.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static MethodDescriptor<StreamingTranslateSpeechRequest,
      StreamingTranslateSpeechResponse> getStreamingTranslateSpeechMethod() {
    MethodDescriptor<StreamingTranslateSpeechRequest, StreamingTranslateSpeechResponse> getStreamingTranslateSpeechMethod;
    if ((getStreamingTranslateSpeechMethod = mtGrpc.getStreamingTranslateSpeechMethod) == null) {
      synchronized (mtGrpc.class) {
        if ((getStreamingTranslateSpeechMethod = mtGrpc.getStreamingTranslateSpeechMethod) == null) {
          mtGrpc.getStreamingTranslateSpeechMethod = getStreamingTranslateSpeechMethod =
              MethodDescriptor.<StreamingTranslateSpeechRequest, StreamingTranslateSpeechResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(generateFullMethodName(
                  "sogou.speech.mt.v1.mt", "StreamingTranslateSpeech"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StreamingTranslateSpeechRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  StreamingTranslateSpeechResponse.getDefaultInstance()))
              .setSchemaDescriptor(new mtMethodDescriptorSupplier("StreamingTranslateSpeech"))
              .build();
        }
      }
    }
    return getStreamingTranslateSpeechMethod;
  }

  private static volatile MethodDescriptor<TranslateImageRequest,
      TranslateImageResponse> getTranslateImageMethod;

  /**
   * Uses the same lazy pattern for the image method, which is also unary.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static MethodDescriptor<TranslateImageRequest,
      TranslateImageResponse> getTranslateImageMethod() {
    MethodDescriptor<TranslateImageRequest, TranslateImageResponse> getTranslateImageMethod;
    if ((getTranslateImageMethod = mtGrpc.getTranslateImageMethod) == null) {
      synchronized (mtGrpc.class) {
        if ((getTranslateImageMethod = mtGrpc.getTranslateImageMethod) == null) {
          mtGrpc.getTranslateImageMethod = getTranslateImageMethod =
              MethodDescriptor.<TranslateImageRequest, TranslateImageResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "sogou.speech.mt.v1.mt", "TranslateImage"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  TranslateImageRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  TranslateImageResponse.getDefaultInstance()))
              .setSchemaDescriptor(new mtMethodDescriptorSupplier("TranslateImage"))
              .build();
        }
      }
    }
    return getTranslateImageMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static mtStub newStub(Channel channel) {
    // The new stub holds the channel and default CallOptions. Deadlines and other options are
    // added through AbstractStub's with-methods, which call build to make a copy.
    return new mtStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static mtBlockingStub newBlockingStub(
      Channel channel) {
    // The blocking stub offers only the four unary methods; the two-way streaming method can be
    // called only through the async stub.
    return new mtBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static mtFutureStub newFutureStub(
      Channel channel) {
    // Like the blocking stub, the future stub leaves out the streaming method because a future can
    // carry only one response.
    return new mtFutureStub(channel);
  }

  /**
   * Servers extend this class and override the methods they serve. Any method not overridden
   * answers with an UNIMPLEMENTED status instead of failing silently.
   */
  public static abstract class mtImplBase {

    /**
     * 文本翻译
     */
    public void translateText(TranslateTextRequest request,
        StreamObserver<TranslateTextResponse> responseObserver) {
      // The observer is closed with an UNIMPLEMENTED status that names the method, and the request
      // is ignored.
      asyncUnimplementedUnaryCall(getTranslateTextMethod(), responseObserver);
    }

    /**
     * 语言识别
     */
    public void detectLanguage(DetectLanguageRequest request,
        StreamObserver<DetectLanguageResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getDetectLanguageMethod(), responseObserver);
    }

    /**
     * 语音翻译
     */
    public void translateSpeech(TranslateSpeechRequest request,
        StreamObserver<TranslateSpeechResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getTranslateSpeechMethod(), responseObserver);
    }

    /**
     * 流式语音翻译
     */
    public StreamObserver<StreamingTranslateSpeechRequest> streamingTranslateSpeech(
        StreamObserver<StreamingTranslateSpeechResponse> responseObserver) {
      // Sends the UNIMPLEMENTED error to the client and returns a request observer that discards
      // whatever the client streams afterwards.
      return asyncUnimplementedStreamingCall(getStreamingTranslateSpeechMethod(), responseObserver);
    }

    /**
     * 图片翻译
     */
    public void translateImage(TranslateImageRequest request,
        StreamObserver<TranslateImageResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getTranslateImageMethod(), responseObserver);
    }

    /**
     * bindService is final so that every method is always registered. Each descriptor is paired
     * with the ServerCalls wrapper that matches its call type, and with a MethodHandlers id that
     * must match a case in the handler switch.
     */
    public final ServerServiceDefinition bindService() {
      // Unary methods go through asyncUnaryCall, which calls MethodHandlers.invoke(request,
      // observer); the streaming method goes through asyncBidiStreamingCall, which calls
      // invoke(observer).
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getTranslateTextMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                TranslateTextRequest,
                TranslateTextResponse>(
                  this, METHODID_TRANSLATE_TEXT)))
          .addMethod(
            getDetectLanguageMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                DetectLanguageRequest,
                DetectLanguageResponse>(
                  this, METHODID_DETECT_LANGUAGE)))
          .addMethod(
            getTranslateSpeechMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                TranslateSpeechRequest,
                TranslateSpeechResponse>(
                  this, METHODID_TRANSLATE_SPEECH)))
          .addMethod(
            getStreamingTranslateSpeechMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                StreamingTranslateSpeechRequest,
                StreamingTranslateSpeechResponse>(
                  this, METHODID_STREAMING_TRANSLATE_SPEECH)))
          .addMethod(
            getTranslateImageMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                TranslateImageRequest,
                TranslateImageResponse>(
                  this, METHODID_TRANSLATE_IMAGE)))
          .build();
    }
  }

  /**
   * The async stub covers every method: results, and the stream of results, come back through
   * observers instead of return values.
   */
  public static final class mtStub extends AbstractStub<mtStub> {
    private mtStub(Channel channel) {
      super(channel);
    }

    private mtStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build whenever options change, so a copy keeps this stub type and the new
     * CallOptions on the same channel.
     */
    @java.lang.Override
    public mtStub build(Channel channel,
        CallOptions callOptions) {
      return new mtStub(channel, callOptions);
    }

    /**
     * 文本翻译
     */
    public void translateText(TranslateTextRequest request,
        StreamObserver<TranslateTextResponse> responseObserver) {
      // Starts a new call each time, sends the single request, closes the sending side and returns
      // at once; the response or error later reaches responseObserver.
      asyncUnaryCall(
          getChannel().newCall(getTranslateTextMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * 语言识别
     */
    public void detectLanguage(DetectLanguageRequest request,
        StreamObserver<DetectLanguageResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getDetectLanguageMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * 语音翻译
     */
    public void translateSpeech(TranslateSpeechRequest request,
        StreamObserver<TranslateSpeechResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getTranslateSpeechMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * 流式语音翻译
     */
    public StreamObserver<StreamingTranslateSpeechRequest> streamingTranslateSpeech(
        StreamObserver<StreamingTranslateSpeechResponse> responseObserver) {
      // The returned observer is the sending side of the stream, and the caller must call
      // onCompleted on it to end the request stream. Responses can arrive on responseObserver at
      // any time before the call closes.
      return asyncBidiStreamingCall(
          getChannel().newCall(getStreamingTranslateSpeechMethod(), getCallOptions()), responseObserver);
    }

    /**
     * 图片翻译
     */
    public void translateImage(TranslateImageRequest request,
        StreamObserver<TranslateImageResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getTranslateImageMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Each method of the blocking stub waits on the calling thread until its one response arrives.
   */
  public static final class mtBlockingStub extends AbstractStub<mtBlockingStub> {
    private mtBlockingStub(Channel channel) {
      super(channel);
    }

    private mtBlockingStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    public mtBlockingStub build(Channel channel,
        CallOptions callOptions) {
      return new mtBlockingStub(channel, callOptions);
    }

    /**
     * 文本翻译
     */
    public TranslateTextResponse translateText(TranslateTextRequest request) {
      // blockingUnaryCall returns the response or throws StatusRuntimeException when the call ends
      // with a non-OK status.
      return blockingUnaryCall(
          getChannel(), getTranslateTextMethod(), getCallOptions(), request);
    }

    /**
     * 语言识别
     */
    public DetectLanguageResponse detectLanguage(DetectLanguageRequest request) {
      return blockingUnaryCall(
          getChannel(), getDetectLanguageMethod(), getCallOptions(), request);
    }

    /**
     * 语音翻译
     */
    public TranslateSpeechResponse translateSpeech(TranslateSpeechRequest request) {
      return blockingUnaryCall(
          getChannel(), getTranslateSpeechMethod(), getCallOptions(), request);
    }

    /**
     * 图片翻译
     */
    public TranslateImageResponse translateImage(TranslateImageRequest request) {
      return blockingUnaryCall(
          getChannel(), getTranslateImageMethod(), getCallOptions(), request);
    }
  }

  /**
   * Each method of the future stub returns a ListenableFuture instead of blocking or taking an
   * observer.
   */
  public static final class mtFutureStub extends AbstractStub<mtFutureStub> {
    private mtFutureStub(Channel channel) {
      super(channel);
    }

    private mtFutureStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    public mtFutureStub build(Channel channel,
        CallOptions callOptions) {
      return new mtFutureStub(channel, callOptions);
    }

    /**
     * 文本翻译
     */
    public ListenableFuture<TranslateTextResponse> translateText(
        TranslateTextRequest request) {
      // The future completes with the response or fails with the call's status; cancelling the
      // future cancels the call.
      return futureUnaryCall(
          getChannel().newCall(getTranslateTextMethod(), getCallOptions()), request);
    }

    /**
     * 语言识别
     */
    public ListenableFuture<DetectLanguageResponse> detectLanguage(
        DetectLanguageRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getDetectLanguageMethod(), getCallOptions()), request);
    }

    /**
     * 语音翻译
     */
    public ListenableFuture<TranslateSpeechResponse> translateSpeech(
        TranslateSpeechRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getTranslateSpeechMethod(), getCallOptions()), request);
    }

    /**
     * 图片翻译
     */
    public ListenableFuture<TranslateImageResponse> translateImage(
        TranslateImageRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getTranslateImageMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids only pick a branch in MethodHandlers. The values need to be distinct and match the
   * switch cases, not follow the declaration order, which is why the streaming method has the last
   * number.
   */
  private static final int METHODID_TRANSLATE_TEXT = 0;
  private static final int METHODID_DETECT_LANGUAGE = 1;
  private static final int METHODID_TRANSLATE_SPEECH = 2;
  private static final int METHODID_TRANSLATE_IMAGE = 3;
  /**
   * Id 4 is handled only by the stream form of invoke; giving it to a unary wrapper would end in
   * AssertionError.
   */
  private static final int METHODID_STREAMING_TRANSLATE_SPEECH = 4;

  /**
   * A single handler class implements all four ServerCalls method interfaces. Which invoke runs
   * depends on the wrapper chosen in bindService, and methodId then selects the service method to
   * call.
   */
  public static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final mtImplBase serviceImpl;
    private final int methodId;

    public MethodHandlers(mtImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // Only the four unary ids are listed here. The unary invoke form also serves ServerCalls'
      // server-streaming interface, but no method of that type is registered.
      switch (methodId) {
        case METHODID_TRANSLATE_TEXT:
          serviceImpl.translateText((TranslateTextRequest) request,
              (StreamObserver<TranslateTextResponse>) responseObserver);
          break;
        case METHODID_DETECT_LANGUAGE:
          serviceImpl.detectLanguage((DetectLanguageRequest) request,
              (StreamObserver<DetectLanguageResponse>) responseObserver);
          break;
        case METHODID_TRANSLATE_SPEECH:
          serviceImpl.translateSpeech((TranslateSpeechRequest) request,
              (StreamObserver<TranslateSpeechResponse>) responseObserver);
          break;
        case METHODID_TRANSLATE_IMAGE:
          serviceImpl.translateImage((TranslateImageRequest) request,
              (StreamObserver<TranslateImageResponse>) responseObserver);
          break;
        // This branch is reached only if an id is paired with the wrong wrapper, so it signals a
        // wiring mismatch rather than bad client input.
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // The stream form of invoke serves the bidi and client-streaming interfaces; only the bidi
      // method is registered, so only its id has a case.
      switch (methodId) {
        case METHODID_STREAMING_TRANSLATE_SPEECH:
          // The observer returned by the implementation receives the client's streamed requests,
          // and the cast only changes its generic type.
          return (StreamObserver<Req>) serviceImpl.streamingTranslateSpeech(
              (StreamObserver<StreamingTranslateSpeechResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Suppliers give reflective access to the protobuf schema of this service, loaded from MTProto's
   * file descriptor.
   */
  public static abstract class mtBaseDescriptorSupplier {

    public Descriptors.FileDescriptor getFileDescriptor() {
      return MTProto.getDescriptor();
    }

    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The lookup uses the short name "mt", which has to match the last segment of SERVICE_NAME
      // and the service name in the schema file.
      return getFileDescriptor().findServiceByName("mt");
    }
  }

  /**
   * The file-level supplier is attached to the service descriptor, so schema-aware tools can find
   * the whole file.
   */
  public static final class mtFileDescriptorSupplier
      extends mtBaseDescriptorSupplier {
  }

  /**
   * Each method descriptor carries one of these with its method name, and the schema lookup is put
   * off until getMethodDescriptor is called.
   */
  public static final class mtMethodDescriptorSupplier
      extends mtBaseDescriptorSupplier {
    private final String methodName;

    public mtMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // Protobuf's findMethodByName returns null when the name is not in the service, so the
      // strings passed by the getters must match the schema's method names exactly.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the whole service descriptor, filled under the same class lock as the method caches.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same double-checked locking as the method getters. bindService calls it, so the cache
   * is filled when the first server is bound, if it was not filled earlier.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (mtGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // All five method descriptors are added here. ServiceDescriptor's build rejects a method
          // whose full name names another service, or a duplicate method, with
          // IllegalArgumentException, so a new method must be added here, in bindService and in
          // the id switch.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new mtFileDescriptorSupplier())
              .addMethod(getTranslateTextMethod())
              .addMethod(getDetectLanguageMethod())
              .addMethod(getTranslateSpeechMethod())
              .addMethod(getStreamingTranslateSpeechMethod())
              .addMethod(getTranslateImageMethod())
              .build();
        }
      }
    }
    // Returns the value held in the local variable, so a concurrent initializer cannot make this
    // call return null.
    return result;
  }
}
