/*
 * Pairs a LongEngine with the live partial text and an unbounded queue of final sentences, which
 * OffsetMessageCallback fills and then closes.
 */
package app.recording2

import com.evrovan.iot.voice.engine.engine.LongEngine
import com.evrovan.iot.voice.engine.model.Sentence
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow

class EngineSession {
    val engine = LongEngine()
    val partialText = MutableStateFlow("")
    val sentences = Channel<Sentence>(Channel.Factory.UNLIMITED)
}
