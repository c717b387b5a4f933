package com.evrovan.speech.rmt.v1alpha1;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by Range and its builder.
 */
public interface RangeOrBuilder
        extends MessageOrBuilder {

    /**
     * @return Whether the sentenceList field is set.
     */
    boolean hasSentenceList();
    /**
     * @return The sentenceList.
     */
    SentenceList getSentenceList();

    SentenceListOrBuilder getSentenceListOrBuilder();

    /**
     * @return Whether the sentenceRange field is set.
     */
    boolean hasSentenceRange();
    /**
     * @return The sentenceRange.
     */
    SentenceRange getSentenceRange();

    SentenceRangeOrBuilder getSentenceRangeOrBuilder();

    /**
     * Tells which of sentenceList or sentenceRange is set; a oneof holds at most one of them, so
     * setting one clears the other.
     */
    public Range.RangeCase getRangeCase();
}
