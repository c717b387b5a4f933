/*
 * Typed by input and output BaseData subclasses, so stages chain when one stage's O matches the
 * next stage's I.
 */
package com.evrovan.iot.voice.base.task

import com.evrovan.iot.voice.base.data.BaseData

/**
 * One stage of a speech pipeline: execute turns an input into zero or more outputs, handed to callback.
 */
interface TransformTask<I : BaseData, O : BaseData> {
    fun init()

    fun release()

    fun execute(input: I, callback: (O) -> Unit)
}
