/*
 * Passes a request stream of byte chunks to an OggOpusEncoder and forwards each encoded Ogg page
 * to a registered StreamObserver as a StreamingProcessResponse. The constructor registers this
 * object as the encoder's listener, so pages come back through onOggPageOut. The request callbacks
 * use mResponseObserver directly, so registerResponseObserver has to run before them, after init.
 * The mResponseComplete flag, set by unregisterResponseObserver, turns every later request
 * callback into a no-op.
 */
package com.evrovan.speech.oggopus.wrapper;

import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.android.core.utils.LogUtil;
import com.evrovan.speech.oggopus.IOggOpusEncoder;
import com.evrovan.speech.oggopus.OggOpusEncoder;
import com.evrovan.speech.oggopus.components.StreamingProcessResponse;

public class OggopusWrapper implements IOggoupsWrapper, IOggOpusEncoder {
    private static final String TAG = "OggopusWrapper";
    private OggOpusEncoder mOggOpusEncoder;
    private StreamObserver<StreamingProcessResponse> mResponseObserver;
    /**
     * Set once the request finishes or fails; it guards the three request callbacks so a finished
     * stream is not encoded, completed or failed a second time.
     */
    private boolean mResponseComplete = false;

    public OggopusWrapper() {
        this.mOggOpusEncoder = new OggOpusEncoder();
        this.mOggOpusEncoder.setListener(this);
    }

    @Override
    public void init(int sampleRate, int channelCount) {
        // A non-zero code is only logged; init does not throw and the wrapper carries on.
        int errId = this.mOggOpusEncoder.init(sampleRate, channelCount);
        if (errId != 0) {
            LogUtil.e(TAG, "ogg opus encoder init fail:" + errId);
        }
    }

    @Override
    public void onRequestComplete() {
        if (!this.mResponseComplete) {
            // drain runs before release and onCompleted, so any pages it emits through
            // onOggPageOut reach the observer before the stream is closed.
            this.mOggOpusEncoder.drain();
            this.mOggOpusEncoder.release();
            this.mResponseObserver.onCompleted();
            // Clears the observer and sets the completion flag, so a repeated onRequestComplete or
            // a late onRequestError does nothing.
            this.unregisterResponseObserver();
        }
    }

    @Override
    public void onRequestError(Throwable t) {
        if (!this.mResponseComplete) {
            this.mOggOpusEncoder.release();
            this.mResponseObserver.onError(t);
            this.unregisterResponseObserver();
        }
    }

    @Override
    public void onRequestNext(byte[] data) {
        if (!this.mResponseComplete) {
            int errId = this.mOggOpusEncoder.write(data);
            if (errId != 0) {
                // A write failure is reported through onError, but the completion flag stays
                // false, so later chunks are still passed to the encoder.
                this.mResponseObserver.onError(new Throwable("ogg-opus-encoder write fail, " + "error code:" + errId));
            }
        }
    }

    @Override
    public void release() {
        this.mOggOpusEncoder.release();
        LogUtil.d("ogg-opus-encoder released!");
    }

    @Override
    public void unregisterResponseObserver() {
        this.mResponseObserver = null;
        this.mResponseComplete = true;
    }

    @Override
    public void onOggPageOut(byte[] buffer) {
        StreamingProcessResponse response = StreamingProcessResponse.newBuilder().setAudioContent(buffer).build();
        // Each page becomes one response that carries only the audio bytes.
        this.mResponseObserver.onNext(response);
    }

    @Override
    public void registerResponseObserver(StreamObserver<StreamingProcessResponse> observer) {
        this.mResponseObserver = observer;
    }
}
