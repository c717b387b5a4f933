// Stand-in for the object-storage SDK's transfer states.
package com.tencent.cos.xml.transfer

/**
 * Four states only; the SDK's enum also has ones such as PAUSED and CANCELED.
 */
enum class TransferState { WAITING, IN_PROGRESS, COMPLETED, FAILED }
