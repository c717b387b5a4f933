/*
 * Gson adapter that turns a timestamp string into a Long through generateTimestamp and writes it
 * back through formats[0].
 */
package com.evrovan.iot.voice.doc.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.Date

class TimestampAdapter : TypeAdapter<Long>() {
    override fun read(`in`: JsonReader): Long {
        val tempDate = `in`.nextString()
        return generateTimestamp(tempDate)
    }

    override fun write(out: JsonWriter, value: Long) {
        // Date(value) treats the Long as epoch milliseconds, so a round trip only works if
        // generateTimestamp accepts the output of formats[0].
        out.value(formats[0].format(Date(value)))
    }
}
