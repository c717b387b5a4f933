/*
 * Exercises two audio components through their Java wrappers, each released at the end of its
 * test. Agc is initialised from a config file name with gain enabled, then must amplify a quiet
 * block in place of its input. SgFront refuses writes until start is called, and afterwards hands
 * the written byte range back from readAsr. A return value of 0 means success for init, doAgc,
 * start, write and readAsr alike.
 */
package com.evrovan.speech.front;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.speech.front.agc.Agc;
import com.evrovan.speech.front.agc.AgcConfig;
import com.evrovan.speech.front.agc.AgcResult;
import com.evrovan.speech.front.sgfront.SgFront;
import com.evrovan.speech.front.sgfront.SgFrontConfig;
import com.evrovan.speech.front.sgfront.SgFrontErrorCode;
import com.evrovan.speech.front.sgfront.SgFrontResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AGC as AgcIntercept runs it, and the mic-array front end as FrontRecordStrategy runs it. */
@RunWith(RobolectricTestRunner.class)
public class FrontTest {
    @Test
    public void agcRaisesQuietAudio() {
        Agc agc = new Agc();
        AgcConfig config = new AgcConfig();
        // Only a file name is given; the test expects init to accept it and return 0.
        config.configFileName = "agc.conf";
        config.enableUseGain = true;
        assertEquals(0, agc.init(config));
        byte[] pcm = new byte[640];
        // The samples alternate between +100 and −100, little-endian. For example, low byte 100
        // with high byte 0 gives 100, and low byte −100 (0x9C) with high byte −1 (0xFF) gives
        // 0xFF9C, which is −100.
        for (int i = 0; i < 320; i++) {
            pcm[2 * i] = (byte) (i % 2 == 0 ? 100 : -100);
            pcm[2 * i + 1] = (byte) (i % 2 == 0 ? 0 : -1);
        }
        AgcResult result = new AgcResult();
        assertEquals(0, agc.doAgc(pcm, pcm.length, result));
        assertEquals(pcm.length, result.outData.length);
        // This rebuilds the first output sample: the high byte keeps its sign, and the low byte is
        // masked with 0xff so it is not sign-extended. The sample must exceed 1000, more than ten
        // times the input's 100.
        assertTrue(result.gain > 0 && (result.outData[1] << 8 | result.outData[0] & 0xff) > 1000);
        agc.release();
    }

    @Test
    public void frontEndHandsWrittenAudioOnOnceStarted() {
        SgFront front = new SgFront();
        assertEquals(0, front.init(new SgFrontConfig()));
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
        // Before start, write returns FRONT_STOPPED instead of 0.
        assertEquals(SgFrontErrorCode.FRONT_STOPPED, front.write(pcm, 0, pcm.length));
        assertEquals(0, front.start());
        // Offset 2 and length 4 select the bytes 3, 4, 5 and 6, which readAsr must return
        // unchanged.
        assertEquals(0, front.write(pcm, 2, 4));
        SgFrontResult result = new SgFrontResult();
        assertEquals(0, front.readAsr(result));
        assertArrayEquals(new byte[]{3, 4, 5, 6}, result.outAudioData);
        front.release();
    }
}
