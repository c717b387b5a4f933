/*
 * Turns one audio chunk into per-frame responses. The chunk goes to the engine, and the engine's
 * output samples are read back and cut into 160-sample frames, plus one trailing partial frame.
 * Each frame is marked valid or silent from the engine's frame type and is given a group id. The
 * id changes when validity flips, or when a valid run reaches the force slice length. When the
 * chunk carries a negative package index, the stream is reported complete after its frames are
 * emitted. The group and slice counters persist across calls, so one instance belongs to one
 * stream.
 */
package com.evrovan.speech.offline.vad.wapper.lstm;

import com.evrovan.speech.offline.vad.components.StreamingVadDetectResponse;
import com.evrovan.speech.offline.vad.data.lstm.FrameType;
import com.evrovan.speech.offline.vad.data.lstm.LSTMVadRequestData;
import com.evrovan.speech.offline.vad.wapper.IVadProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LSTMInnerProcessor implements IVadProcessor<LSTMVadRequestData, LSTMVadWrapper> {

    /**
     * Each frame holds 160 samples and is treated as lasting 10 duration units, so durations scale
     * from these two values.
     */
    private static final int FRAME_SIZE = 160;
    private static final long COMMON_DURATION = 10;
    /**
     * lastValidWav starts false and groupId starts at -1. The first frame therefore lands in group
     * 0 whether it is valid or silent.
     */
    private boolean lastValidWav = false;
    private int groupId = -1;
    /**
     * Counts consecutive valid frames since the last silent frame or forced split.
     */
    private volatile int mForceSliceIndex = 0;

    private StreamingVadDetectResponse covertToResponse(int frame, LSTMVadWrapper dataProcessor,
                                                        int index, short[] content) {
        StreamingVadDetectResponse.Builder builder = StreamingVadDetectResponse.newBuilder();
        // A full frame gives 160*10/160 = 10. A trailing 80-sample frame gives 5. Integer division
        // truncates, so a 15-sample frame gives 0.
        builder.setDuration((frame * COMMON_DURATION) / FRAME_SIZE);

        FrameType type = dataProcessor.getFrameType(index);
        boolean validWav = false;
        if (type != FrameType.FRAME_TYPE_SIL && type != FrameType.FRAME_TYPE_INVALID) {
            validWav = true;
        }

        // Each flip between valid and silent opens a new group, so a silent, valid, silent
        // sequence gets ids 0, 1, 2.
        if (validWav != lastValidWav) {
            ++groupId;

        } else {
            if (groupId == -1) {
                groupId = 0;
            }
        }

        lastValidWav = validWav;
        builder.setValidWav(validWav);
        builder.setGroupId(groupId);

        short[] tt = new short[frame];
        // Frame i begins at sample i*160. The trailing partial frame is copied from the engine
        // buffer at offset frameNum*160.
        System.arraycopy(content, index * FRAME_SIZE, tt, 0, frame);

        ByteBuffer buf = ByteBuffer.allocate(frame * 2);
        buf.order(ByteOrder.nativeOrder()).asShortBuffer().put(tt);
        builder.setAudioContent(buf.array());
        return builder.build();
    }

    private void parseCommonResponseData(int frameNum, short[] content, LSTMVadWrapper dataProcessor) {
        for (int i = 0; i < frameNum; i++) {
            StreamingVadDetectResponse response = covertToResponse(FRAME_SIZE, dataProcessor, i, content);
            sendToResponse(dataProcessor, response);
        }
    }

    private void parseResponseData(short[] temp, int len, LSTMVadWrapper dataProcessor) {
        // For a length of 400, frameNum is 2, so 320 samples are copied. The remaining 80 samples
        // form a partial frame.
        int frameNum = len / FRAME_SIZE;
        int frameLen = frameNum * FRAME_SIZE;
        short[] content = new short[frameLen];
        System.arraycopy(temp, 0, content, 0, frameLen);

        parseCommonResponseData(frameNum, content, dataProcessor);
        // A length that divides evenly leaves no partial frame.
        int frame = len % FRAME_SIZE;
        if (frame > 0) {
            // The partial frame reads from temp rather than content, because content holds only
            // whole frames.
            StreamingVadDetectResponse response = covertToResponse(frame, dataProcessor, frameNum, temp);
            sendToResponse(dataProcessor, response);
        }
    }

    private void processInteraction(LSTMVadRequestData data, LSTMVadWrapper dataProcessor) {
        dataProcessor.onSend(data.getAudioContent(), data.getAudioContentLength(),
                data.getPackageIndex(), data.getSpeechIsStart());

        short[] temp;
        int outLen = dataProcessor.getAudioContentLength();
        if (outLen > 0) {
            temp = dataProcessor.getAudioContent();
            parseResponseData(temp, outLen, dataProcessor);
        }
        // A negative package index marks the final chunk. Completion is signalled only after all
        // of that chunk's frames have been sent.
        if (data.getPackageIndex() < 0) {
            dataProcessor.getTaskProcessor().onResponseCompleted();
        }
    }

    private void sendToResponse(LSTMVadWrapper dataProcessor, StreamingVadDetectResponse response) {
        // Silent frames pass through unchanged and reset the consecutive valid-frame counter.
        if (!response.getValidWav()) {
            dataProcessor.getTaskProcessor().onResponseNext(response);

            mForceSliceIndex = 0;
            return;
        }

        // a continuous valid segment longer than the force slice time starts a new group
        long forceSliceTime = dataProcessor.getForceSliceTime()/COMMON_DURATION;

        // With the default 60000, the threshold is 6000 frames. The 6001st consecutive valid frame
        // moves to a new group, and later frames stay in it because groupId itself was
        // incremented. A force slice time under 10 gives 0, so every valid frame then opens a new
        // group.
        if (mForceSliceIndex > forceSliceTime - 1) {
            ++groupId;
            mForceSliceIndex = 0;

            StreamingVadDetectResponse.Builder builder =
                    StreamingVadDetectResponse.newBuilder(response);

            response = builder.setGroupId(groupId).build();

        } else {
            ++mForceSliceIndex;
        }

        dataProcessor.getTaskProcessor().onResponseNext(response);
    }

    @Override
    public void process(LSTMVadRequestData data, LSTMVadWrapper dataProcessor) {
        if (dataProcessor.getTaskProcessor().isShutDown()) {
            return;
        }

        processInteraction(data, dataProcessor);
    }
}
