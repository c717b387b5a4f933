/*
 * Names dialog outcomes and turns the callback-based EditDialog into a suspend call. The coroutine
 * stays suspended until one of the dialog's three callbacks resumes it: confirm with the typed
 * text, negative or cancel with CancelResult.
 */
package com.evrovan.iot.voice.doc.view.dialog

import android.content.Context
import app.dialog.EditDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

enum class DialogResult {
    POSITIVE,
    NEGATIVE,
    CANCEL
}

sealed class EditResult

class SubmitResult(val result: String) : EditResult()

object CancelResult : EditResult()

/**
 * Shows an edit dialog prefilled with [content]; resumes with the entered text, or CancelResult.
 */
suspend fun awaitConfirmDialog(
    context: Context,
    title: String,
    content: String,
    yesText: String,
    noText: String
): EditResult = suspendCancellableCoroutine { continuation ->
    val dialog = EditDialog(EditDialog.Builder(context).apply {
        this.title = title
        this.content = content
        this.positiveText = yesText
        this.negativeText = noText
        // Resumes the waiting caller with the text as it stood when the user confirmed.
        onConfirm = { continuation.resume(SubmitResult(it)) }
        onNegative = { continuation.resume(CancelResult) }
        onCancel = { continuation.resume(CancelResult) }
    })
    /**
     * Cancelling the waiting coroutine closes the dialog, so it is not left on screen with nothing
     * waiting for it.
     */
    continuation.invokeOnCancellation { dialog.dismiss() }
    dialog.show()
}
