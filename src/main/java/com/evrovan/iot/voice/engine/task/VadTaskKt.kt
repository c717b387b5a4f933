@file:JvmName("VadTaskKt")

package com.evrovan.iot.voice.engine.task

/**
 *      LSTM VAD 判断语音结束（EOS）的静音阈值 */
const val LSTM_VAD_SILENCE_NUM_EOS = 117
