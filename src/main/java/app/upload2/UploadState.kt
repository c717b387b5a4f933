/*
 * Names the states an upload can report, including two separate failure outcomes.
 */
package app.upload2

enum class UploadState {
    START,
    UPLOADING,
    SUCCESS,
    FILE_NOT_EXIST,
    FAIL
}
