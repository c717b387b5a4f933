/*
 * Gson adapter for a JSON array of durations, converting each element with the same
 * generateDuration and durationToString pair as DurationAdapter.
 */
package com.evrovan.iot.voice.doc.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class DurationListAdapter : TypeAdapter<List<Long>>() {
    override fun read(`in`: JsonReader): List<Long> {
        val list = mutableListOf<Long>()
        // An empty array gives an empty list. A null in place of the array throws from beginArray,
        // and a null element throws from nextString.
        `in`.beginArray()
        while (`in`.hasNext()) {
            list.add(generateDuration(`in`.nextString()))
        }
        `in`.endArray()
        return list
    }

    override fun write(out: JsonWriter, durations: List<Long>) {
        out.beginArray()
        durations.forEach {
            out.value(durationToString(it))
        }
        out.endArray()
    }
}
