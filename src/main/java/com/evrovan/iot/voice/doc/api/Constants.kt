/*
 * Holds the gateway base URL choice, the request paths used by ApiService, and the status code
 * strings found in a BaseResponse status. Of these codes, CommonHandler compares only SUCCESS.
 */
package com.evrovan.iot.voice.doc.api

/**
 * Compile-time switch: false makes MIDDLE_URL use TEST_MIDDLE_URL, and true makes it use
 * RELEASE_MIDDLE_URL.
 */
const val IS_ONLINE = false

const val TEST_MIDDLE_URL = "https://gateway.example"
const val RELEASE_MIDDLE_URL = "https://gateway.example"

/**
 * A plain val rather than a const, so it cannot appear in annotations; it is computed once from
 * IS_ONLINE.
 */
val MIDDLE_URL = if (IS_ONLINE) RELEASE_MIDDLE_URL else TEST_MIDDLE_URL

/**
 * Paths are consts so they can appear in ApiService's Retrofit annotations. Each starts with '/',
 * so Retrofit resolves it against the host of the base URL and drops any path the base URL
 * carries.
 */
internal object APIName {
    const val SUPPORT_LANG = "/parrot-lite/record/support_lang"
    const val GET_ASR_TOKEN = "/parrot-lite/record/get_asr_token"
    const val GET_RECORD_INFO = "/parrot-lite/record/get_record_info"
    /**
     * Backs ApiService.getRecordContent, which sends client_format_ver together with record_id.
     */
    const val GET_RECORD_CONTENT = "/parrot-lite/record/get_record_detail"
    const val GET_MARKS = "/parrot-lite/record/get_marks"
    const val START_RECORD = "/parrot-lite/record/start_record"
    const val FINISH_RECORD = "/parrot-lite/record/finish_record"
    const val GET_RECORD_STATUS = "/parrot-lite/record/get_record_status"
    const val GET_UPLOAD_URL = "/parrot-lite/record/get_upload_url"
    const val GET_UPLOAD_KEY = "/parrot-lite/record/get_upload_key"
    const val START_TRANSFER = "/parrot-lite/record/start_transfer"
    const val SAVE_TRANSFER_RESULT = "/parrot-lite/record/save_transfer_result"
    const val SAVE_MARKS = "/parrot-lite/record/save_marks"
    const val RENAME = "/parrot-lite/record/rename"
}

// 返回结果
/**
 * 调用成功
 */
const val SUCCESS = "Success"

/**
 * 参数为空
 */
const val PARAMETERS_EMPTY = "ParametersEmpty"

/**
 * 参数格式错误
 */
const val PARAMETERS_FORMAT_ERROR = "ParametersFormatError"

/**
 *  格式版本太低
 */
const val FORMAT_VERSION_TOO_LOW = "FormatVersionTooLow"

/**
 *  格式版本不支持
 */
const val VERSION_FORMAT_ERROR = "VersionFormatError"

/**
 *  不支持的语言字段
 */
const val LANGUAGE_FIELD_INVALID = "LanguageFieldInvalid"

/**
 *  语言代码无效
 */
const val LANGUAGE_CODE_INVALID = "LanguageCodeInvalid"

/**
 *  token无效
 */
const val INVALID_TOKEN = "InvalidToken"

/**
 *  缺少device_id参数
 */
const val DEVICE_ID_EMPTY = "DeviceIdEmpty"

/**
 * 权限不足
 */
const val PERMISSION_DENIED = "PermissionDenied"

/**
 * 录音ID错误
 */
const val INVALID_RECORD_ID = "InvalidRecordId"

/**
 *  录音未处于创建状态
 */
const val RECORD_NOT_IN_CREATE_STATE = "RecordNotInCreateState"

/**
 * 已存在相同录音ID的录音
 */
const val RECORD_ALREADY_EXIST = "RecordAlreadyExist"

/**
 *  录音不存在
 */
const val RECORD_NOT_EXIST = "RecordNotExist"

/**
 *  音频文件已在转写中
 */
const val RECORD_IS_TRANSFERRING = "RecordIsTransferring"

/**
 *  音频文件已转写完毕
 */
const val RECORD_IS_TRANSFERRED = "RecordIsTransferred"

/**
 *  音频文件为空
 */
const val AUDIO_EMPTY = "AudioEmpty"

/**
 *  音频文件超过最大时长限制
 */
const val AUDIO_TOO_LONG = "AudioTooLong"

/**
 *  录音时长太短。音频文件过短
 */
const val NOT_ENOUGH_TIME = "NotEnoughTime"

/**
 *  转写结果为空
 */
const val TRANSFER_RESULT_EMPTY = "TransferResultEmpty"

/**
 *  转写结果格式不合法
 */
const val TRANSFER_RESULT_FORMAT_INVALID = "TransferResultFormatInvalid"

/**
 *  录音已在回收站中
 */
const val FILE_IN_TRASH = "FileInTrash"

/**
 *  录音未处于已转写完成状态
 */
const val RECORD_NOT_IN_TRANSFERRED_STATE = "RecordNotInTransferredState"

/**
 *  内部错误
 */
const val INTERNAL_ERROR = "InternalError"

/**
 *  系统繁忙
 */
const val SYSTEM_BUSY = "SystemBusy"
