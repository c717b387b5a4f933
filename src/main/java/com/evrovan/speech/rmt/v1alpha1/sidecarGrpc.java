/*
 * Defines the gRPC client and server bindings for a two-method service whose Watch and Get calls
 * each take one request and stream back responses. Each call's MethodDescriptor is built lazily,
 * once, under a lock on the class, and is shared by the three stub types, the server binding and
 * the service descriptor. On the client side, a stub opens a call on a Channel with its
 * CallOptions for each invocation. On the server side, bindService wraps a sidecarImplBase
 * subclass in MethodHandlers, which route each call by a numeric method id. Protobuf schema
 * lookups go through descriptor suppliers backed by SidecarProto.
 */
package com.evrovan.speech.rmt.v1alpha1;

import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import com.google.protobuf.Descriptors;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ExperimentalApi;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;

import io.grpc.protobuf.ProtoUtils;

/**
 * Holds only static members and nested types, so the private constructor below keeps it from being
 * instantiated.
 */
public final class sidecarGrpc {

  private sidecarGrpc() {}

  /**
   * This is the fully qualified service name; it is the prefix of both full method names and the
   * name of the ServiceDescriptor.
   */
  public static final String SERVICE_NAME = "sogou.speech.rmt.v1alpha1.sidecar";

  // Static method descriptors that strictly reflect the proto.
  @ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  @Deprecated
  public static final MethodDescriptor<WatchRequest,
      WatchResponse> METHOD_WATCH = getWatchMethod();
  /**
   * Like METHOD_WATCH, this runs its getter during class initialization, so these constants and
   * the getters return the same descriptor instance.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  @Deprecated
  public static final MethodDescriptor<GetRequest,
      GetResponse> METHOD_GET = getGetMethod();

  /**
   * The field has no initializer on purpose. METHOD_WATCH above runs the getter before this line
   * in textual order, so an explicit "= null" here would wipe the cached value and the next getter
   * call would build a second instance.
   */
  private static volatile MethodDescriptor<WatchRequest,
      WatchResponse> getWatchMethod;

  @ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static MethodDescriptor<WatchRequest,
      WatchResponse> getWatchMethod() {
    MethodDescriptor<WatchRequest, WatchResponse> getWatchMethod;
    // This is double-checked locking. The volatile field is read once into a local, and it is read
    // again inside the lock so that two threads racing past the first null check still build only
    // one descriptor.
    if ((getWatchMethod = sidecarGrpc.getWatchMethod) == null) {
      synchronized (sidecarGrpc.class) {
        if ((getWatchMethod = sidecarGrpc.getWatchMethod) == null) {
          // Assigning the local as well lets the return below skip a second volatile read.
          sidecarGrpc.getWatchMethod = getWatchMethod = 
              MethodDescriptor.<WatchRequest, WatchResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "sogou.speech.rmt.v1alpha1.sidecar", "Watch"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  WatchRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  WatchResponse.getDefaultInstance()))
              .setSchemaDescriptor(new sidecarMethodDescriptorSupplier("Watch"))
              .build();
        }
      }
    }
    return getWatchMethod;
  }

  private static volatile MethodDescriptor<GetRequest,
      GetResponse> getGetMethod;

  @ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static MethodDescriptor<GetRequest,
      GetResponse> getGetMethod() {
    MethodDescriptor<GetRequest, GetResponse> getGetMethod;
    if ((getGetMethod = sidecarGrpc.getGetMethod) == null) {
      synchronized (sidecarGrpc.class) {
        if ((getGetMethod = sidecarGrpc.getGetMethod) == null) {
          // Get is declared SERVER_STREAMING just like Watch, so every client and server path here
          // treats it as a stream of GetResponse messages and never as a single reply.
          sidecarGrpc.getGetMethod = getGetMethod = 
              MethodDescriptor.<GetRequest, GetResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "sogou.speech.rmt.v1alpha1.sidecar", "Get"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  GetRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  GetResponse.getDefaultInstance()))
              .setSchemaDescriptor(new sidecarMethodDescriptorSupplier("Get"))
              .build();
        }
      }
    }
    return getGetMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static sidecarStub newStub(Channel channel) {
    return new sidecarStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static sidecarBlockingStub newBlockingStub(
      Channel channel) {
    return new sidecarBlockingStub(channel);
  }

  /**
   * Creates a new future-style stub for the service
   */
  public static sidecarFutureStub newFutureStub(
      Channel channel) {
    return new sidecarFutureStub(channel);
  }

  /**
   * Subclasses override watch and get, then pass the result of bindService to a gRPC server.
   */
  public static abstract class sidecarImplBase {
    public void watch(WatchRequest request,
        StreamObserver<WatchResponse> responseObserver) {
      // By default each call is handed with its observer to ServerCalls.asyncUnimplementedUnaryCall, with no service logic of its
      // own; subclasses override watch and get to serve real requests.
      ServerCalls.asyncUnimplementedUnaryCall(getWatchMethod(), responseObserver);
    }

    public void get(GetRequest request,
        StreamObserver<GetResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetMethod(), responseObserver);
    }

    /**
     * Each method is registered with asyncServerStreamingCall and a MethodHandlers carrying the
     * matching id, so incoming calls reach the first invoke overload.
     */
    public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(sidecarGrpc.getServiceDescriptor())
          .addMethod(getWatchMethod(),
            ServerCalls.asyncServerStreamingCall(
              new MethodHandlers<
                WatchRequest,
                WatchResponse>(
                  this, METHODID_WATCH)))
          .addMethod(getGetMethod(),
            ServerCalls.asyncServerStreamingCall(
              new MethodHandlers<
                GetRequest,
                GetResponse>(
                  this, METHODID_GET)))
          .build();
    }
  }

  /**
   * Each call creates a new ClientCall on the stub's channel with the stub's current CallOptions.
   * Responses arrive on the given observer through onNext and end with onCompleted or onError.
   */
  public static final class sidecarStub extends io.grpc.stub.AbstractStub<sidecarStub> {
    private sidecarStub(Channel channel) {
      super(channel);
    }

    private sidecarStub(Channel channel,
        CallOptions callSettings) {
      super(channel, callSettings);
    }

    /**
     * AbstractStub calls this when options are changed, for example with a deadline, and returns a
     * fresh stub sharing the same channel.
     */
    @Override
    public sidecarStub build(Channel channel,
        CallOptions callSettings) {
      return new sidecarStub(channel, callSettings);
    }

    public void watch(WatchRequest request,
        StreamObserver<WatchResponse> responseObserver) {
      ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getWatchMethod(), getCallOptions()), request, responseObserver);
    }

    public void get(GetRequest request,
        StreamObserver<GetResponse> responseObserver) {
      ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getGetMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class sidecarBlockingStub extends io.grpc.stub.AbstractStub<sidecarBlockingStub> {
    private sidecarBlockingStub(Channel channel) {
      super(channel);
    }

    private sidecarBlockingStub(Channel channel,
        CallOptions callSettings) {
      super(channel, callSettings);
    }

    @Override
    public sidecarBlockingStub build(Channel channel,
        CallOptions callSettings) {
      return new sidecarBlockingStub(channel, callSettings);
    }

    /**
     * The returned iterator blocks in hasNext and next until the server sends the next message. A
     * failed call surfaces as a runtime exception thrown from the iterator.
     */
    public java.util.Iterator<WatchResponse> watch(
        WatchRequest request) {
      return ClientCalls.blockingServerStreamingCall(getChannel(), getWatchMethod(), getCallOptions(), request);
    }

    public java.util.Iterator<GetResponse> get(
        GetRequest request) {
      return ClientCalls.blockingServerStreamingCall(getChannel(), getGetMethod(), getCallOptions(), request);
    }
  }

  /**
   * No RPC methods are declared on this stub, so it offers only the option-copying behaviour
   * inherited from AbstractStub.
   */
  public static final class sidecarFutureStub extends io.grpc.stub.AbstractStub<sidecarFutureStub> {
    private sidecarFutureStub(Channel channel) {
      super(channel);
    }

    private sidecarFutureStub(Channel channel,
        CallOptions callSettings) {
      super(channel, callSettings);
    }

    @Override
    public sidecarFutureStub build(Channel channel,
        CallOptions callSettings) {
      return new sidecarFutureStub(channel, callSettings);
    }
  }

  /**
   * These ids are the switch keys in MethodHandlers.invoke. They must stay distinct and must match
   * the ids passed in bindService.
   */
  private static final int METHODID_WATCH = 0;
  private static final int METHODID_GET = 1;

  /**
   * A single class implements all four handler shapes, so one constructor serves every call type,
   * and methodId picks the target at call time.
   */
  public static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final sidecarImplBase serviceImpl;
    private final int methodId;

    public MethodHandlers(sidecarImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold only because bindService pairs each id with the descriptor of the
      // same request and response types.
      switch (methodId) {
        case METHODID_WATCH:
          serviceImpl.watch((WatchRequest) request,
              (StreamObserver<WatchResponse>) responseObserver);
          break;
        case METHODID_GET:
          serviceImpl.get((GetRequest) request,
              (StreamObserver<GetResponse>) responseObserver);
          break;
        // This is reachable only with an id other than 0 or 1.
        default:
          throw new AssertionError();
      }
    }

    @SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // This overload serves client-streaming and bidi calls. None is registered in bindService,
      // so every id lands in the default branch.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  public static abstract class sidecarBaseDescriptorSupplier {
    public Descriptors.FileDescriptor getFileDescriptor() {
      return SidecarProto.getDescriptor();
    }

    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The lookup uses the short name, not SERVICE_NAME, because the protobuf FileDescriptor
      // indexes services by their name within the file.
      return getFileDescriptor().findServiceByName("sidecar");
    }
  }

  public static final class sidecarFileDescriptorSupplier extends sidecarBaseDescriptorSupplier {}

  /**
   * Each method descriptor carries one of these so reflection and tooling can resolve "Watch" or
   * "Get" to the protobuf method definition on demand.
   */
  public static final class sidecarMethodDescriptorSupplier extends sidecarBaseDescriptorSupplier {
    private final String methodName;

    public sidecarMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile ServiceDescriptor serviceDescriptor;

  public static ServiceDescriptor getServiceDescriptor() {
    // The same double-checked pattern as the method getters is used here. Calling getWatchMethod
    // and getGetMethod inside the lock makes the service list reuse the cached descriptors rather
    // than building new ones.
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (sidecarGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new sidecarFileDescriptorSupplier())
              .addMethod(getWatchMethod())
              .addMethod(getGetMethod())
              .build();
        }
      }
    }
    return result;
  }
}
