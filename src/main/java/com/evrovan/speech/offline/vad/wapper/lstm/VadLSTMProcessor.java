/*
 * Routes VAD requests to one of three handlers kept in a map keyed by type. processRequest
 * dispatches only to CONFIGURATION and INPUT. INTERACTION is reached through getProcessor, which
 * LSTMInputProcessor uses to pass converted audio on. Because the handlers hold per-stream
 * counters, one instance of this class corresponds to one stream.
 */
package com.evrovan.speech.offline.vad.wapper.lstm;

import com.evrovan.speech.offline.vad.components.StreamingVadDetectRequest;
import com.evrovan.speech.offline.vad.exception.LSTMException;
import com.evrovan.speech.offline.vad.wapper.IVadProcessor;

import java.util.HashMap;

public class VadLSTMProcessor {

    public enum ProcessorType {
        CONFIGURATION,
        INPUT,
        INTERACTION
    }

    private HashMap<ProcessorType, IVadProcessor> mRequestProcessors = new HashMap<>();

    public VadLSTMProcessor() {
        mRequestProcessors.put(ProcessorType.CONFIGURATION, new LSTMConfigurationProcessor());
        mRequestProcessors.put(ProcessorType.INPUT, new LSTMInputProcessor(this));
        mRequestProcessors.put(ProcessorType.INTERACTION, new LSTMInnerProcessor());
    }

    public void processRequest(StreamingVadDetectRequest request, LSTMVadWrapper processor) {
        // Input sent before a successful configuration is rejected, unless the same request
        // carries a configuration.
        if (!processor.isInitialized() && request.getStreamingVadDetectConfig() == null) {
            processor.getTaskProcessor().onError(new LSTMException("Vad model should be configured first!"));
            return;
        }

        // Configuration takes precedence. A request carrying both config and input has its input
        // ignored. A request with neither does nothing.
        if (request.getStreamingVadDetectConfig() != null) {
            mRequestProcessors.get(ProcessorType.CONFIGURATION)
                    .process(request.getStreamingVadDetectConfig(), processor);
            return;
        }

        if (request.getStreamingVadDetectInput() != null) {
            mRequestProcessors.get(ProcessorType.INPUT)
                    .process(request.getStreamingVadDetectInput(), processor);
        }
    }

    public IVadProcessor getProcessor(ProcessorType type) {
        return mRequestProcessors.get(type);
    }
}
