/*
 * Copies recording time and VIP flags out of a map; a missing or wrong-typed value throws during
 * construction.
 */
package app.recording

class RecordingInfo(map: Map<*, *>) {
    var recordingTime: Int? = 0
    var isVip: Boolean? = false
    var isWeCom: Boolean? = false
    init {
        recordingTime = map["recording_time"] as Int
        isVip = map["is_vip"] as Boolean
        isWeCom = map["isWeCom"] as Boolean
    }
}
