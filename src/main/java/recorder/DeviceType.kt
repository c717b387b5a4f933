/*
 * Lists the recorder hardware kinds; System is the phone's recorder.
 */
package recorder

enum class DeviceType {
    C1max,
    S1,
    E2,
    S2,
    W3,
    System; // 系统硬件录音机
}
