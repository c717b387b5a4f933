/*
 * Converts a JSON array of date strings to and from a list of epoch milliseconds for Gson. Writing
 * always uses the millisecond pattern, and reading accepts either pattern through
 * generateTimestamp.
 */
package com.evrovan.iot.voice.doc.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.Date

internal class TimestampListAdapter : TypeAdapter<List<Long>>() {
    override fun write(out: JsonWriter, timestamps: List<Long>) {
        out.beginArray()
        timestamps.forEach {
            out.value(formats[0].format(Date(it)))
        }
        out.endArray()
    }

    override fun read(`in`: JsonReader): List<Long> {
        val list = mutableListOf<Long>()
        `in`.beginArray()
        while (`in`.hasNext()) {
            // A string that matches neither pattern is not skipped; it is added as 0.
            `in`.nextString().let {
                list += generateTimestamp(it)
            }
        }
        `in`.endArray()
        return list
    }
}
