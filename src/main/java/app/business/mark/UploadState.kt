/*
 * Lists upload steps with stored integer codes: positive for steps in progress, zero for finished,
 * negative for failures.
 */
package app.business.mark

enum class UploadState(val code: Int) {
    CREATE(1),
    UPLOAD_AUDIO_FILE(2),
    UPLOAD_TEXT_FILE(3),
    UPLOAD_WAVE_FILE(4),
    CREATE_SESSION(5),

    FINISH(0),
    FAIL_ON_UPLOAD_AUDIO(-2),
    FAIL_ON_UPLOAD_OTHER(-3),
    FAIL_ON_CREATE_SESSION(-4),

    FILE_NOT_EXIST(-1001),
    CREATE_SESSION_ERROR(-1002),
    FILE_IN_TRASH_ERROR(-1003)
}
