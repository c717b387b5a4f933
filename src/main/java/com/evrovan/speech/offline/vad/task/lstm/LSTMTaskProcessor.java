/*
 * Queues streaming VAD requests and feeds them one at a time, on a single background thread, to a
 * VadLSTMProcessor together with the LSTMVadWrapper. Callers enqueue with onRequestNext, and
 * onRequestCompleted adds a synthetic final request. The worker runs until both request and
 * response completion are flagged, then completes the registered observer and unregisters it.
 * Until onRegisterObserver runs, isShutDown is true and incoming requests are dropped.
 */
package com.evrovan.speech.offline.vad.task.lstm;

import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.offline.vad.components.StreamingVadDetectInput;
import com.evrovan.speech.offline.vad.components.StreamingVadDetectRequest;
import com.evrovan.speech.offline.vad.components.StreamingVadDetectResponse;
import com.evrovan.speech.offline.vad.data.lstm.Constants;
import com.evrovan.speech.offline.vad.exception.LSTMException;
import com.evrovan.speech.offline.vad.task.ITaskProcessor;
import com.evrovan.speech.offline.vad.wapper.lstm.LSTMVadWrapper;
import com.evrovan.speech.offline.vad.wapper.lstm.VadLSTMProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public
class LSTMTaskProcessor implements ITaskProcessor<StreamingVadDetectRequest, StreamingVadDetectResponse, StreamObserver<StreamingVadDetectResponse>>{

    private
    StreamObserver<StreamingVadDetectResponse>
            mResponseStreamObserver;

    private ExecutorService mExecutorService;

    private LinkedBlockingQueue<StreamingVadDetectRequest> mTaskQueue;

    private
    VadLSTMProcessor
            mProcessor;

    /**
     * Volatile because the flags are written by caller threads and read by the worker loop.
     */
    private volatile
    boolean
            mRequestCompleted = false;

    private volatile
    boolean
            mResponseCompleted = false;

    private
    LSTMVadWrapper
            mLSTMVadWrapper;

    public
    LSTMTaskProcessor(LSTMVadWrapper lstmVadWrapper){
        mLSTMVadWrapper = lstmVadWrapper;
        // The worker thread starts in the constructor, before any observer is registered.
        mExecutorService = Executors.newSingleThreadExecutor();
        mProcessor = new VadLSTMProcessor();
        mTaskQueue = new LinkedBlockingQueue<>();
        initTask();
    }

    private
    StreamingVadDetectRequest fakeFinalRequest(){
        return StreamingVadDetectRequest.newBuilder()
                .setStreamingVadDetectInput(StreamingVadDetectInput
                        .newBuilder()
                        .addExtraConfig(Constants.SPEECH_FINAL,true)
                        .addExtraConfig(Constants.SPEECH_IS_START,1)
                        .setAudioContent(new byte[]{0,0})
                        .build())
                .build();
    }


    @Override
    public void onError(Throwable t) {
        if(!isShutDown()) {
            mResponseStreamObserver.onError(t);
            // ends the worker, which then completes the observer and unregisters it
            mRequestCompleted = true;
            mResponseCompleted = true;
        }
    }

    @Override
    public void onRequestCompleted() {
        if(!isShutDown()) {

            //请求完成后，需要强制刷新结束
            mTaskQueue
                    .offer(fakeFinalRequest());


            mRequestCompleted = true;
        }

    }

    @Override
    public void onUnRegisterObserver() {
        // Nulling the observer makes isShutDown true from here on, so later requests and errors
        // are ignored.
        mExecutorService.shutdown();
        mResponseStreamObserver = null;
        mExecutorService = null;
    }

    @Override
    public void onRegisterObserver(StreamObserver<StreamingVadDetectResponse> observer) {
        mResponseStreamObserver = observer;
    }

    @Override
    public void onRequestNext(StreamingVadDetectRequest streamingVadDetectRequest) {
        // A request with neither config nor input is treated as an error that ends the stream.
        if (streamingVadDetectRequest.getStreamingVadDetectConfig() != null
                || streamingVadDetectRequest.getStreamingVadDetectInput() != null) {

            if(isShutDown()){
                return;
            }

            // Clearing this flag keeps the worker looping once new work arrives, even if response
            // completion was flagged earlier.
            mResponseCompleted = false;

            mTaskQueue.offer(streamingVadDetectRequest);

        }
        else {
            onError(new LSTMException("Vad model should be configured first!"));
        }

    }

    @Override
    public void onResponseNext(StreamingVadDetectResponse value) {
        mResponseStreamObserver
                .onNext(value);

    }

    private void initTask(){
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!mRequestCompleted || !mResponseCompleted){
                        // Only this thread polls, so a non-empty size means poll returns a
                        // request.
                        if(mTaskQueue.size() > 0){
                            mProcessor
                                    .processRequest(mTaskQueue.poll(),mLSTMVadWrapper);
                        }
                        // The pause follows every pass, including one that processed a request, so
                        // at most one request is taken every 30 ms; 100 queued requests take at
                        // least 3 seconds.
                        Thread.sleep(30);
                    }
                } catch (Exception e){
                    if(mResponseStreamObserver != null){
                        mResponseStreamObserver.onError(e);
                    }
                } finally {
                    if(mResponseStreamObserver != null){
                        mResponseStreamObserver.onCompleted();
                    }
                    // Runs on the worker thread itself; shutdown lets this running task finish.
                    onUnRegisterObserver();
                }
            }
        });
    }

    @Override
    public boolean isShutDown() {
        // Also true before any observer is registered.
        return mResponseStreamObserver == null || (mRequestCompleted && mResponseCompleted);
    }

    @Override
    public void onResponseCompleted(){
        // Once both this and request completion are set, the worker leaves its loop, and any
        // requests still queued are not processed.
        mResponseCompleted = true;
    }
}
