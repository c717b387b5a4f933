/*
 * Converts a protobuf Any into the core components Any by copying its type URL and, for payload
 * types it recognises, unpacking the payload into named params. mergeFrom sets the type URL, then
 * addAllParams builds a ConcreteAnyStrategy around the shared builder. That object walks its
 * ordered list of AnyStrategy entries and hands the Any to the first entry whose key text appears
 * inside the type URL. Each of the two strategies unpacks one message type and turns its Durations
 * into whole milliseconds. Every step writes into the one builder that init creates, so init must
 * run before any other method.
 */
package com.evrovan.speech.asr.components;

import android.text.TextUtils;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;
import com.evrovan.speech.asr.v1.NonSpeechSoundInfo;
import com.evrovan.speech.asr.v1.SpeakerInfo;

import java.util.ArrayList;
import java.util.List;

class GRPCToAnyImpl extends BaseConvector implements
        IGRPCToAny, IConvector<Any, com.evrovan.speech.android.core.components.Any> {

    /**
     * Created only in init, and nothing here clears it, so every setter and strategy of this
     * instance adds to the same builder.
     */
    private com.evrovan.speech.android.core.components.Any.Builder mBuilder;

    public GRPCToAnyImpl() {

    }

    @Override
    public void init() {
        mBuilder = com.evrovan.speech.android.core.components.Any.newBuilder();
    }

    @Override
    public void setTypeUrl(String type) {
        mBuilder.setTypeUrl(type);
    }

    @Override
    public void addAllParams(com.google.protobuf.Any any) {
        // An empty type URL cannot contain any strategy key, so extraction is skipped and this Any
        // adds no params.
        if (!TextUtils.isEmpty(any.getTypeUrl())) {
            // A fresh dispatcher is built on each call but is handed mBuilder, so whatever the
            // chosen strategy adds lands in this converter's result.
            ConcreteAnyStrategy concreteAnyStrategy = new ConcreteAnyStrategy(mBuilder);
            concreteAnyStrategy.processAny(any);
        }
    }

    @Override
    public com.evrovan.speech.android.core.components.Any mergeFrom(com.google.protobuf.Any any) {
        // The type URL is copied first and unconditionally, so an Any whose type matches no
        // strategy still comes back with its type URL but with no params.
        setTypeUrl(any.getTypeUrl());
        addAllParams(any);
        return mBuilder.build();
    }

    /**
     * Contract for one payload type: unpack the Any and add its fields to the given builder as
     * params.
     */
    public interface Strategy {
        void anyConvect(com.evrovan.speech.android.core.components.Any.Builder builder, com.google.protobuf.Any any);
    }

    @SuppressWarnings("WeakerAccess")
    public static final class AnyStrategy {
        private String mTypeUrl;
        private Strategy mStrategy;

        private AnyStrategy(String type, Strategy strategy) {
            mTypeUrl = type;
            mStrategy = strategy;
        }

        /**
         * Matching is by substring, not equality: a type URL ending in SpeakerInfo matches the key
         * SpeakerInfo whatever prefix comes before it. A null type URL never matches.
         */
        private boolean contains(String type) {
            return type != null && type.contains(mTypeUrl);
        }

        private Strategy getStrategy() {
            return mStrategy;
        }
    }

    /**
     * Adds soundtype, starttime and endtime params from a NonSpeechSoundInfo payload, with both
     * times as whole milliseconds.
     */
    @SuppressWarnings("WeakerAccess")
    public static final class NonSpeechSoundInfoToAny implements Strategy {

        private NonSpeechSoundInfoToAny() {
        }

        @Override
        public void anyConvect(com.evrovan.speech.android.core.components.Any.Builder builder, com.google.protobuf.Any any) {
            try {
                NonSpeechSoundInfo nonSpeechSoundInfo = any.unpack(NonSpeechSoundInfo.class);
                String soundType = nonSpeechSoundInfo.getSoundType();
                // Milliseconds are seconds times 1000 plus nanos integer-divided by 1,000,000, so
                // sub-millisecond parts are dropped: 3 s and 250,999,999 ns give 3250.
                long starttime = nonSpeechSoundInfo.getStartTime().getSeconds() * 1000 +
                        nonSpeechSoundInfo.getStartTime().getNanos() / 1000000;
                long endtime = nonSpeechSoundInfo.getEndTime().getSeconds() * 1000 +
                        nonSpeechSoundInfo.getEndTime().getNanos() / 1000000;
                builder.addParams("soundtype", soundType);
                builder.addParams("starttime", starttime);
                builder.addParams("endtime", endtime);
            } catch (InvalidProtocolBufferException e) {
                // When the payload does not unpack as this type, the trace is printed and nothing
                // is added, because unpack throws before any addParams call.
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds gender, tag, starttime and endtime params from a SpeakerInfo payload.
     */
    @SuppressWarnings("WeakerAccess")
    public static final class SpeakerInfoToAny implements Strategy {

        private SpeakerInfoToAny() {
        }

        @Override
        public void anyConvect(com.evrovan.speech.android.core.components.Any.Builder builder, com.google.protobuf.Any any) {
            try {
                SpeakerInfo speakerInfo = any.unpack(SpeakerInfo.class);
                // Gender is stored as the enum's numeric value, not its name.
                int gender = speakerInfo.getGender().getNumber();
                int tag = speakerInfo.getTag();
                // The same truncating conversion is used here: 0 s and 1,500,000 ns give 1 ms.
                long starttime = speakerInfo.getStartTime().getSeconds() * 1000 +
                        speakerInfo.getStartTime().getNanos() / 1000000;
                long endtime = speakerInfo.getEndTime().getSeconds() * 1000 +
                        speakerInfo.getEndTime().getNanos() / 1000000;
                builder.addParams("gender", gender);
                builder.addParams("tag", tag);
                builder.addParams("starttime", starttime);
                builder.addParams("endtime", endtime);
            } catch (InvalidProtocolBufferException e) {
                // On an unpack failure the builder gets no speaker params.
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the ordered handler list and sends an Any to the first handler whose key appears in
     * the Any's type URL.
     */
    public static final class ConcreteAnyStrategy {
        private List<AnyStrategy> mStrategyList = new ArrayList<>();
        private com.evrovan.speech.android.core.components.Any.Builder mBuilder;

        private ConcreteAnyStrategy(com.evrovan.speech.android.core.components.Any.Builder builder) {
            mBuilder = builder;
            // List order sets priority, because processAny stops at the first match, so a broad
            // key placed early would capture type URLs meant for later entries.
            mStrategyList.add(new AnyStrategy("NonSpeechSoundInfo", new NonSpeechSoundInfoToAny()));
            mStrategyList.add(new AnyStrategy("SpeakerInfo", new SpeakerInfoToAny()));
        }

        private void processAny(com.google.protobuf.Any any) {
            for (AnyStrategy as : mStrategyList) {
                // A type URL that matches no key falls through the loop and leaves the builder
                // unchanged.
                if (as.contains(any.getTypeUrl())) {
                    Strategy strategy = as.getStrategy();
                    strategy.anyConvect(mBuilder, any);
                    break;
                }
            }
        }

    }
}
