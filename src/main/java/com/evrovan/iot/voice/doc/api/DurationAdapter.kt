/*
 * Gson adapter for a single duration field: it reads the JSON value through generateDuration into
 * a Long and writes it back through durationToString.
 */
package com.evrovan.iot.voice.doc.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class DurationAdapter : TypeAdapter<Long>() {
    /**
     * nextString accepts JSON strings and numbers; a null token throws.
     */
    override fun read(`in`: JsonReader): Long {
        return generateDuration(`in`.nextString())
    }

    override fun write(out: JsonWriter, value: Long) {
        out.value(durationToString(value))
    }
}
