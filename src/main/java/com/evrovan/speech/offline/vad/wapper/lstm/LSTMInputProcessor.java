/*
 * Adapts a streaming VAD input into an engine request and hands it to the INTERACTION processor
 * obtained from the owning VadLSTMProcessor. Before converting, it requires an initialised engine,
 * non-null audio and a 'speech_is_start' extra. It also pushes the per-input silence count and
 * force slice time onto the wrapper. Each accepted input receives the next package index from a
 * counter that starts at 1. Because the counter is instance state, one instance serves one stream.
 */
package com.evrovan.speech.offline.vad.wapper.lstm;

import com.evrovan.speech.offline.vad.components.StreamingVadDetectInput;
import com.evrovan.speech.offline.vad.data.lstm.LSTMVadRequestData;
import com.evrovan.speech.offline.vad.exception.LSTMException;
import com.evrovan.speech.offline.vad.wapper.IVadProcessor;

final class LSTMInputProcessor implements IVadProcessor<StreamingVadDetectInput, LSTMVadWrapper> {

    /**
     * Incremented once per converted input and never reset, so indices keep rising across the
     * stream.
     */
    private int mPackageIndex = 1;
    private VadLSTMProcessor mProcessor;

    public LSTMInputProcessor(VadLSTMProcessor processor) {
        this.mProcessor = processor;
    }

    private LSTMVadRequestData convertAudioContent(StreamingVadDetectInput detectInput) {
        LSTMVadRequestData requestData = new LSTMVadRequestData();
        requestData.setSpeechIsStart((Integer) detectInput.getExtraConfig("speech_is_start"));
        requestData.setAudioContent(detectInput.getAudioContent());

        // The final input sends its index negated, so a final third chunk goes out as -3. An
        // absent or false 'speech_final' keeps it positive.
        Integer index = mPackageIndex;
        if (detectInput.getExtraConfig("speech_final") != null) {
            boolean isFinal = (boolean) detectInput.getExtraConfig("speech_final");
            if (isFinal) {
                requestData.setPackageIndex(-index);

            } else {
                requestData.setPackageIndex(index);
            }

        } else {
            requestData.setPackageIndex(index);
        }

        ++mPackageIndex;
        return requestData;
    }

    @Override
    public void process(StreamingVadDetectInput data, LSTMVadWrapper dataProcessor) {
        if (!dataProcessor.isInitialized()) {
            dataProcessor.getTaskProcessor().onError(new LSTMException("Vad model should be configured first!"));
            return;
        }

        // Null audio is dropped without an error and does not advance the package index.
        if (data.getAudioContent() == null) {
            return;
        }

        if (data.getExtraConfig("speech_is_start") == null) {
            dataProcessor.getTaskProcessor().onError(new LSTMException("key word 'speech_is_start' is empty!"));
            return;
        }

        // The silence count changes only when positive, whereas the force slice time is
        // overwritten on every input, even with zero.
        if (data.getSilenceNumForEos() > 0) {
            dataProcessor.setSilenceNumForEos(data.getSilenceNumForEos());
        }

        dataProcessor.setForceSliceTime(data.getForceSliceTime());
        processLSTMInteraction(convertAudioContent(data), dataProcessor);
    }

    private void processLSTMInteraction(LSTMVadRequestData data, LSTMVadWrapper dataProcessor) {
        // Fetched on each call from the shared map, so the same LSTMInnerProcessor instance, and
        // its group state, handles every chunk.
        IVadProcessor processor = mProcessor.getProcessor(VadLSTMProcessor.ProcessorType.INTERACTION);
        processor.process(data, dataProcessor);
    }
}
