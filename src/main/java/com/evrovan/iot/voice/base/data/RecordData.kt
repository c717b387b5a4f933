package com.evrovan.iot.voice.base.data

/**
 * One frame read from a recorder source: the bytes of all channels (one block per channel),
 * the channel count, the bytes per channel and whether the frame carries the JIEFU (clipping) event.
 */
class RecordData(val byteArray: ByteArray, val channels: Int, val channelSize: Int, val isJieFu: Boolean)
