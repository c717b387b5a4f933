/*
 * Pairs a RecordData chunk with its isJieFu flag for the queue.
 */
package record

import com.evrovan.iot.voice.base.data.RecordData

data class EventRecordData(val recordData: RecordData, val isJieFu: Boolean)
