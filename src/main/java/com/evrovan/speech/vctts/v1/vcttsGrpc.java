/*
 * Sets up the gRPC client and server plumbing for one bidirectional streaming method,
 * StreamingSynthesis, which exchanges StreamingSynthesisRequest and StreamingSynthesisResponse
 * messages. The method descriptor and the service descriptor are each built once, on first use,
 * and cached in volatile static fields. The service descriptor contains the method descriptor, so
 * stubs, server bindings and lookups all share the same instances. Clients call newStub and then
 * streamingSynthesis over a channel. Servers extend vcttsImplBase and register bindService, whose
 * MethodHandlers route each incoming call to the overridden method by its id, while the supplier
 * classes link the descriptors to the protobuf schema held by VCTTSProto.
 */
package com.evrovan.speech.vctts.v1;

import io.grpc.ServerServiceDefinition;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

public final class vcttsGrpc {
 
  private vcttsGrpc() {}

  public static final String SERVICE_NAME = "sogou.speech.vctts.v1.vctts";

  
  /**
   * Filled during class initialization by calling the lazy getter, so it is the same instance the
   * getter returns later; the cache field has no initializer, so initialization does not reset the
   * value that call stored.
   */
  @Deprecated
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static final io.grpc.MethodDescriptor<StreamingSynthesisRequest,
      StreamingSynthesisResponse> METHOD_STREAMING_SYNTHESIS = getStreamingSynthesisMethod();

  /**
   * Volatile so that any thread that reads a non-null value also sees a fully built descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<StreamingSynthesisRequest,
      StreamingSynthesisResponse> getStreamingSynthesisMethod;

  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static io.grpc.MethodDescriptor<StreamingSynthesisRequest,
      StreamingSynthesisResponse> getStreamingSynthesisMethod() {
    // A local copy means the fast path reads the volatile field only once.
    io.grpc.MethodDescriptor<StreamingSynthesisRequest, StreamingSynthesisResponse> getStreamingSynthesisMethod;
    if ((getStreamingSynthesisMethod = vcttsGrpc.getStreamingSynthesisMethod) == null) {
      synchronized (vcttsGrpc.class) {
        // Checked again under the class lock because another thread may have built the descriptor
        // after the first check; without this, two different descriptors could be published.
        if ((getStreamingSynthesisMethod = vcttsGrpc.getStreamingSynthesisMethod) == null) {
          vcttsGrpc.getStreamingSynthesisMethod = getStreamingSynthesisMethod =
              io.grpc.MethodDescriptor.<StreamingSynthesisRequest, StreamingSynthesisResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  SERVICE_NAME, "StreamingSynthesis"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  StreamingSynthesisRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  StreamingSynthesisResponse.getDefaultInstance()))
              .setSchemaDescriptor(new vcttsMethodDescriptorSupplier("StreamingSynthesis"))
              .build();
        }
      }
    }
    return getStreamingSynthesisMethod;
  }

  
  /**
   * Bidirectional calls go through this async stub, which hands back a request observer at once
   * instead of blocking.
   */
  public static vcttsStub newStub(io.grpc.Channel channel) {
    return new vcttsStub(channel);
  }

  
  public static vcttsBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new vcttsBlockingStub(channel);
  }

  
  public static vcttsFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new vcttsFutureStub(channel);
  }

  
  /**
   * Servers subclass this and override streamingSynthesis; if it is not overridden,
   * asyncUnimplementedStreamingCall answers each call with an UNIMPLEMENTED status.
   */
  public static abstract class vcttsImplBase {

    
    public StreamObserver<StreamingSynthesisRequest> streamingSynthesis(
        StreamObserver<StreamingSynthesisResponse> responseObserver) {
      return ServerCalls.asyncUnimplementedStreamingCall(getStreamingSynthesisMethod(), responseObserver);
    }

    /**
     * Final, so routing stays fixed: it pairs the cached method descriptor with a MethodHandlers
     * bound to this instance and METHODID_STREAMING_SYNTHESIS.
     */
    public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getStreamingSynthesisMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                StreamingSynthesisRequest,
                StreamingSynthesisResponse>(
                  this, METHODID_STREAMING_SYNTHESIS)))
          .build();
    }
  }

  
  public static final class vcttsStub extends io.grpc.stub.AbstractStub<vcttsStub> {
    private vcttsStub(io.grpc.Channel channel) {
      super(channel);
    }

    private vcttsStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this whenever call options change, so each change yields a new stub on
     * the same channel and leaves this one unchanged.
     */
    @java.lang.Override
    public vcttsStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new vcttsStub(channel, callOptions);
    }

    
    public StreamObserver<StreamingSynthesisRequest> streamingSynthesis(
        StreamObserver<StreamingSynthesisResponse> responseObserver) {
      // Opens a new ClientCall on each invocation, using the stub's current options; the caller
      // writes requests to the returned observer and receives responses on responseObserver.
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getStreamingSynthesisMethod(), getCallOptions()), responseObserver);
    }
  }

  
  public static final class vcttsBlockingStub extends io.grpc.stub.AbstractStub<vcttsBlockingStub> {
    private vcttsBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private vcttsBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    public vcttsBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new vcttsBlockingStub(channel, callOptions);
    }
  }

  
  public static final class vcttsFutureStub extends io.grpc.stub.AbstractStub<vcttsFutureStub> {
    private vcttsFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private vcttsFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    public vcttsFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new vcttsFutureStub(channel, callOptions);
    }
  }

  /**
   * The id that MethodHandlers switches on; it must match the case in the streaming invoke below.
   */
  private static final int METHODID_STREAMING_SYNTHESIS = 0;

  // Dispatches server calls to the service implementation by method id.
  public static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final vcttsImplBase serviceImpl;
    private final int methodId;

    public MethodHandlers(vcttsImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * bindService registers this handler only through asyncBidiStreamingCall, which uses the
     * observer-only invoke, so that path never reaches this unary form.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      throw new AssertionError();
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // Any other id raises AssertionError, so adding a method needs both a new id constant and a
      // new case here.
      switch (methodId) {
        case METHODID_STREAMING_SYNTHESIS:
          // These unchecked casts hold because bindService pairs this id only with the
          // StreamingSynthesis request and response types.
          return (StreamObserver<Req>) serviceImpl.streamingSynthesis(
              (StreamObserver<StreamingSynthesisResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  public static abstract class vcttsBaseDescriptorSupplier {
    public vcttsBaseDescriptorSupplier() {}

    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return VCTTSProto.getDescriptor();
    }

    /**
     * Finds the service by its short proto name "vctts"; protobuf returns null when no service has
     * that name.
     */
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("vctts");
    }
  }

  public static final class vcttsFileDescriptorSupplier
      extends vcttsBaseDescriptorSupplier {
    public vcttsFileDescriptorSupplier() {}
  }

  public static final class vcttsMethodDescriptorSupplier
      extends vcttsBaseDescriptorSupplier {
    private final String methodName;

    public vcttsMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    /**
     * Looked up again on every call rather than cached, using the name given at construction, such
     * as "StreamingSynthesis" from getStreamingSynthesisMethod.
     */
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same double-checked caching as the method descriptor; building it calls
   * getStreamingSynthesisMethod, so the method descriptor is created first if it does not exist
   * yet.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (vcttsGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new vcttsFileDescriptorSupplier())
              .addMethod(getStreamingSynthesisMethod())
              .build();
        }
      }
    }
    return result;
  }
}
