/*
 * Drives a LAME encoder through open, write and close, while subclasses only choose where the MP3
 * bytes go. open must come first, write may repeat, and close flushes the final frames before
 * closing both the encoder and the stream.
 */
package audio;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes the recorder's 16-bit little-endian PCM to MP3 into the subclass's output.
 */
public abstract class Encoder {
    private LameEncoder lame;
    private OutputStream output;
    private byte[] mp3Buffer;

    protected abstract OutputStream openOutput() throws IOException;

    public void open(int sampleRate, int channels) throws IOException {
        // Signed, little-endian (bigEndian false) 16-bit samples, as AudioRecord delivers them.
        AudioFormat pcm = new AudioFormat(sampleRate, 16, channels, true, false);
        lame = new LameEncoder(pcm, LameEncoder.BITRATE_AUTO,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
        // Sized by LAME for the output of one encode call.
        mp3Buffer = new byte[lame.getMP3BufferSize()];
        // Opened last, after LAME is set up.
        output = openOutput();
    }

    public void write(byte[] pcm, int length) throws IOException {
        int step = lame.getPCMBufferSize();
        // PCM goes to LAME in chunks of at most step bytes. If step were 4000, 6400 bytes would go
        // as 4000 and then 2400.
        for (int offset = 0; offset < length; offset += step) {
            int n = lame.encodeBuffer(pcm, offset, Math.min(step, length - offset), mp3Buffer);
            output.write(mp3Buffer, 0, n);
        }
    }

    public void close() throws IOException {
        // encodeFinish flushes buffered samples; LAME is closed before the output stream.
        int n = lame.encodeFinish(mp3Buffer);
        output.write(mp3Buffer, 0, n);
        lame.close();
        output.close();
    }
}
