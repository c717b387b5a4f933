/*
 * States an audio frame can have during LSTM voice activity detection, from silence through speech
 * start, speech and its end, plus an invalid marker.
 */
package com.evrovan.speech.offline.vad.data.lstm;

public
enum FrameType {
    /**
     * 静音帧
     */
    FRAME_TYPE_SIL,

    /**
     * 起始激活
     */
    FRAME_TYPE_START_ACTIVE,

    /**
     * 激活
     */
    FRAME_TYPE_ACTIVE,

    /**
     * 尾激活
     */
    FRAME_TYPE_EOS,

    /**
     * 激活
     */
    FRAME_TYPE_BOS_ACTIVE,

    FRAME_TYPE_INVALID;
}
