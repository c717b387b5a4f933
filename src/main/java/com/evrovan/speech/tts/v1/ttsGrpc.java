/*
 * Provides the gRPC client and server plumbing for a speech-synthesis service with two calls that
 * both take a SynthesizeRequest. One is a unary call that returns a single SynthesizeResponse; the
 * other is a server-streaming call that returns a sequence of them. Method and service descriptors
 * are built lazily on first use and then cached in volatile static fields. Stubs, the server
 * binding and the service descriptor all read them through the getters, so client and server share
 * the same method paths and protobuf marshallers. On the server, bindService wraps a ttsImplBase
 * subclass in MethodHandlers, which routes each incoming call by an integer method id to the
 * matching overridden method.
 */
package com.evrovan.speech.tts.v1;

import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import com.google.common.util.concurrent.ListenableFuture;

import io.grpc.protobuf.ProtoUtils;

public final class ttsGrpc {

  private ttsGrpc() {}

  /**
   * Combined with "Synthesize" and "StreamingSynthesize" to form the full method paths, so
   * changing it stops this code from talking to peers that use the current name.
   */
  public static final java.lang.String SERVICE_NAME = "sogou.speech.tts.v1.tts";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<SynthesizeRequest,
      SynthesizeResponse> getSynthesizeMethod;

  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static io.grpc.MethodDescriptor<SynthesizeRequest,
      SynthesizeResponse> getSynthesizeMethod() {
    io.grpc.MethodDescriptor<SynthesizeRequest, SynthesizeResponse> getSynthesizeMethod;
    // Double-checked locking: the first read skips the lock once the descriptor exists, and the
    // volatile field guarantees that a non-null value is fully built; the re-check under the class
    // lock lets only one racing thread build it.
    if ((getSynthesizeMethod = ttsGrpc.getSynthesizeMethod) == null) {
      synchronized (ttsGrpc.class) {
        if ((getSynthesizeMethod = ttsGrpc.getSynthesizeMethod) == null) {
          // A unary descriptor with protobuf marshallers derived from the default instances; the
          // schema supplier lets reflection find the proto method named "Synthesize".
          ttsGrpc.getSynthesizeMethod = getSynthesizeMethod =
              io.grpc.MethodDescriptor.<SynthesizeRequest, SynthesizeResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Synthesize"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(SynthesizeRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(SynthesizeResponse.getDefaultInstance()))
              .setSchemaDescriptor(new ttsMethodDescriptorSupplier("Synthesize"))
              .build();
        }
      }
    }
    return getSynthesizeMethod;
  }

  private static volatile io.grpc.MethodDescriptor<SynthesizeRequest,
      SynthesizeResponse> getStreamingSynthesizeMethod;

  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static io.grpc.MethodDescriptor<SynthesizeRequest,
      SynthesizeResponse> getStreamingSynthesizeMethod() {
    io.grpc.MethodDescriptor<SynthesizeRequest, SynthesizeResponse> getStreamingSynthesizeMethod;
    // Same lazy double-checked initialization as getSynthesizeMethod, under the same class lock.
    if ((getStreamingSynthesizeMethod = ttsGrpc.getStreamingSynthesizeMethod) == null) {
      synchronized (ttsGrpc.class) {
        if ((getStreamingSynthesizeMethod = ttsGrpc.getStreamingSynthesizeMethod) == null) {
          // Differs from the unary descriptor only in the SERVER_STREAMING type and the method
          // name; the request and response types are identical.
          ttsGrpc.getStreamingSynthesizeMethod = getStreamingSynthesizeMethod =
              io.grpc.MethodDescriptor.<SynthesizeRequest, SynthesizeResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "StreamingSynthesize"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(SynthesizeRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(SynthesizeResponse.getDefaultInstance()))
              .setSchemaDescriptor(new ttsMethodDescriptorSupplier("StreamingSynthesize"))
              .build();
        }
      }
    }
    return getStreamingSynthesizeMethod;
  }

  /**
   * Initialized during class loading by calling the getter, so it holds the same cached instance
   * the getter returns afterwards.
   */
  @Deprecated
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static final io.grpc.MethodDescriptor<SynthesizeRequest,
      SynthesizeResponse> METHOD_SYNTHESIZE = getSynthesizeMethod();

  @Deprecated
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static final io.grpc.MethodDescriptor<SynthesizeRequest,
      SynthesizeResponse> METHOD_STREAMING_SYNTHESIZE = getStreamingSynthesizeMethod();

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ttsStub newStub(io.grpc.Channel channel) {
    // Results arrive through StreamObserver callbacks, and the call returns without waiting for
    // them.
    return new ttsStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static ttsBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new ttsBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static ttsFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Only the unary call is offered here, because a future can hold just one response.
    return new ttsFutureStub(channel);
  }

  /**
   * Subclass this and override the calls to serve; any call left as inherited answers clients with
   * an UNIMPLEMENTED status.
   */
  public static abstract class ttsImplBase {

    /**
     * Sends the synthesis request at once and receives one response.
     */
    public void synthesize(SynthesizeRequest request,
        StreamObserver<SynthesizeResponse> responseObserver) {
      // Reports UNIMPLEMENTED to the client and ignores the request.
      ServerCalls.asyncUnimplementedUnaryCall(getSynthesizeMethod(), responseObserver);
    }

    /**
     * Sends the synthesis request at once and receives a response stream.
     */
    public void streamingSynthesize(SynthesizeRequest request,
        StreamObserver<SynthesizeResponse> responseObserver) {
      // Default for the streaming call when it is not overridden: the client gets UNIMPLEMENTED
      // and no responses.
      ServerCalls.asyncUnimplementedUnaryCall(getStreamingSynthesizeMethod(), responseObserver);
    }

    /**
     * Each handler holds this instance and a method id, and each ServerCalls wrapper must match
     * its descriptor's MethodType: unary for Synthesize, server streaming for StreamingSynthesize.
     */
    public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
              .addMethod(
                getSynthesizeMethod(),
                ServerCalls.asyncUnaryCall(
                  new MethodHandlers<
                    SynthesizeRequest,
                    SynthesizeResponse>(
                      this, METHODID_SYNTHESIZE)))
              .addMethod(
                getStreamingSynthesizeMethod(),
                ServerCalls.asyncServerStreamingCall(
                  new MethodHandlers<
                    SynthesizeRequest,
                    SynthesizeResponse>(
                      this, METHODID_STREAMING_SYNTHESIZE)))
              .build();
    }
  }

  /**
   * AbstractStub's with-style methods call build to create a copy with new CallOptions, which is
   * why build must return this same subclass.
   */
  public static final class ttsStub extends AbstractStub<ttsStub> {
    private ttsStub(
        io.grpc.Channel channel) {
      super(channel);
    }

    private ttsStub(
        io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    public ttsStub build(
        io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ttsStub(channel, callOptions);
    }

    /**
     * Sends the synthesis request at once and receives one response.
     */
    public void synthesize(SynthesizeRequest request,
        StreamObserver<SynthesizeResponse> responseObserver) {
      // Returns at once; responseObserver receives one onNext followed by onCompleted, or else
      // onError.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSynthesizeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Sends the synthesis request at once and receives a response stream.
     */
    public void streamingSynthesize(SynthesizeRequest request,
        StreamObserver<SynthesizeResponse> responseObserver) {
      // Each streamed response reaches onNext in order, followed by onCompleted or onError.
      ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getStreamingSynthesizeMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class ttsBlockingStub extends AbstractStub<ttsBlockingStub> {
    private ttsBlockingStub(
        io.grpc.Channel channel) {
      super(channel);
    }

    private ttsBlockingStub(
        io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    public ttsBlockingStub build(
        io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ttsBlockingStub(channel, callOptions);
    }

    /**
     * Sends the synthesis request at once and receives one response.
     */
    public SynthesizeResponse synthesize(SynthesizeRequest request) {
      // Blocks the calling thread until the single response arrives; a failed call surfaces as a
      // StatusRuntimeException.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getSynthesizeMethod(), getCallOptions(), request);
    }

    /**
     * Sends the synthesis request at once and receives a response stream.
     */
    public java.util.Iterator<SynthesizeResponse> streamingSynthesize(
        SynthesizeRequest request) {
      // Returns the iterator immediately; hasNext and next block until the next streamed response,
      // and a failed call throws from the iterator.
      return ClientCalls.blockingServerStreamingCall(
          getChannel(), getStreamingSynthesizeMethod(), getCallOptions(), request);
    }
  }

  public static final class ttsFutureStub extends AbstractStub<ttsFutureStub> {
    private ttsFutureStub(
        io.grpc.Channel channel) {
      super(channel);
    }

    private ttsFutureStub(
        io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    public ttsFutureStub build(
        io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new ttsFutureStub(channel, callOptions);
    }

    /**
     * Sends the synthesis request at once and receives one response.
     */
    public ListenableFuture<SynthesizeResponse> synthesize(
        SynthesizeRequest request) {
      // The future completes with the response or fails with the call's error status.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getSynthesizeMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids must stay distinct and match both the switch cases in MethodHandlers and the ids
   * passed in bindService.
   */
  private static final int METHODID_SYNTHESIZE = 0;
  private static final int METHODID_STREAMING_SYNTHESIZE = 1;

  /**
   * One adapter implements all four ServerCalls shapes, but only the request-plus-observer invoke
   * is reached, since both calls are unary or server streaming.
   */
  public static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final ttsImplBase serviceImpl;
    private final int methodId;

    public MethodHandlers(ttsImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // Both calls share this signature, so the id decides which override runs; the unchecked
      // casts hold because bindService pairs each id with its descriptor's types.
      switch (methodId) {
        case METHODID_SYNTHESIZE:
          serviceImpl.synthesize((SynthesizeRequest) request,
              (StreamObserver<SynthesizeResponse>) responseObserver);
          break;
        case METHODID_STREAMING_SYNTHESIZE:
          serviceImpl.streamingSynthesize((SynthesizeRequest) request,
              (StreamObserver<SynthesizeResponse>) responseObserver);
          break;
        default:
          // Reached only if a handler was built with an id other than 0 or 1.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // This is the entry for client- and bidi-streaming calls; the service defines none, so no
      // case matches and every call throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Uses the same double-checked locking; building the descriptor calls the method getters,
    // which take the same class lock again, and that works because Java monitors are reentrant.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (ttsGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new ttsFileDescriptorSupplier())
              .addMethod(getSynthesizeMethod())
              .addMethod(getStreamingSynthesizeMethod())
              .build();
        }
      }
    }
    return result;
  }

  public static abstract class ttsBaseDescriptorSupplier {

    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return TTSProto.getDescriptor();
    }

    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the service by its proto name in the TTSProto file descriptor; protobuf returns
      // null if no such service exists.
      return getFileDescriptor().findServiceByName("tts");
    }
  }

  /**
   * Adds nothing to the base class; it is the schema attached at service level in
   * getServiceDescriptor.
   */
  public static final class ttsFileDescriptorSupplier
      extends ttsBaseDescriptorSupplier {
  }

  public static final class ttsMethodDescriptorSupplier
      extends ttsBaseDescriptorSupplier {
    private final java.lang.String methodName;

    public ttsMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The stored name must equal the proto method name ("Synthesize" or "StreamingSynthesize"),
      // or the lookup returns null.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }
}
