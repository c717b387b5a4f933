/*
 * Validates a VAD configuration, then initialises and starts the engine held by the wrapper.
 * Errors are reported through the wrapper's task processor, and the method returns at the first
 * failure, so at most one error is emitted. Both the config and the data directory must be
 * non-empty paths that exist and have at least one entry. The config directory is checked before
 * the data directory. The engine starts only after a successful init.
 */
package com.evrovan.speech.offline.vad.wapper.lstm;

import android.text.TextUtils;

import com.evrovan.speech.offline.vad.components.StreamingVadDetectConfig;
import com.evrovan.speech.offline.vad.exception.LSTMException;
import com.evrovan.speech.offline.vad.wapper.IVadProcessor;

import java.io.File;

final class LSTMConfigurationProcessor implements IVadProcessor<StreamingVadDetectConfig, LSTMVadWrapper> {

    @Override
    public void process(StreamingVadDetectConfig data, LSTMVadWrapper dataProcessor) {
        if (data == null) {
            return;
        }

        String configDir = data.getConfigDirectory();
        String dataDir = data.getDataDirectory();

        // TextUtils.isEmpty treats both null and "" as empty, so either case is rejected here.
        if (TextUtils.isEmpty(configDir)) {
            dataProcessor.getTaskProcessor().onError(new LSTMException("Config directory params is empty!"));
            return;
        }

        if (TextUtils.isEmpty(dataDir)) {
            dataProcessor.getTaskProcessor().onError(new LSTMException("Data directory params is empty!"));
            return;
        }

        File configDirFile = new File(configDir);
        if (!configDirFile.exists()) {
            dataProcessor.getTaskProcessor().onError(new LSTMException("Config directory is not exists!"));
            return;
        }

        // listFiles returns null when the path is not a directory or cannot be read; the next
        // check handles null and an empty listing the same way.
        File[] configDirFiles = configDirFile.listFiles();

        if (configDirFiles == null || configDirFiles.length == 0) {
            dataProcessor.getTaskProcessor().onError(new LSTMException("Config directory sub file list is empty!"));
            return;
        }

        File dataDirFile = new File(dataDir);
        if (!dataDirFile.exists()) {
            dataProcessor.getTaskProcessor().onError(new LSTMException("Data directory is not exists!"));
            return;
        }

        File[] dataDirFiles = dataDirFile.listFiles();

        if (dataDirFiles == null || dataDirFiles.length == 0) {
            dataProcessor.getTaskProcessor().onError(new LSTMException("Data directory sub file list is empty!"));
            return;
        }

        // The wrapper records the init result, which later gates audio input in LSTMInputProcessor
        // and VadLSTMProcessor.
        if (!dataProcessor.onInit(configDir, dataDir)) {
            dataProcessor.getTaskProcessor().onError(new LSTMException("Vad model init failed!"));
            return;
        }

        // The engine is restarted only on a successful init, so each new configuration begins from
        // a fresh state.
        dataProcessor.onStart();
    }
}
