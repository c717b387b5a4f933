/*
 * Generic in T, so a stage takes and returns the same frame type. Both transform and flush may
 * return null.
 */
package com.evrovan.iot.voice.base.intercept

/**
 * One stage of a recorder's data chain: transform returns the stage's output for a frame (null
 * when it holds the data back), flush hands on what is left at the end of the stream.
 */
interface BaseIntercept<T> {
    fun init()

    fun transform(input: T): T?

    fun flush(input: T?): T?

    fun release()
}
