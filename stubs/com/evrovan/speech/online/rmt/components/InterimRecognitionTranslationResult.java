// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): a recognized, punctuated sentence and its translation.
package com.evrovan.speech.online.rmt.components;

import com.evrovan.speech.asr.components.SpeechRecognitionAlternative;
import com.evrovan.speech.asr.components.WordInfo;
import com.evrovan.speech.mt.components.TranslateTextResponse;
import com.google.protobuf.Duration;

public final class InterimRecognitionTranslationResult {
    public final boolean is_punc_final;
    public final SpeechRecognitionAlternative punc_result;
    public final TranslateTextResponse mt_result;

    InterimRecognitionTranslationResult(com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult proto) {
        is_punc_final = proto.getIsPuncFinal();
        SpeechRecognitionAlternative.Builder alternative = SpeechRecognitionAlternative.newBuilder()
                .setTranscript(proto.getPuncResult().getTranscript());
        java.util.List<WordInfo> words = new java.util.ArrayList<>();
        for (com.evrovan.speech.asr.v1.WordInfo word : proto.getPuncResult().getWordsList()) {
            words.add(WordInfo.newBuilder().setWord(word.getWord()).setStartTime(ms(word.getStartTime())).setEndTime(ms(word.getEndTime())).build());
        }
        punc_result = alternative.addAllWords(words).build();
        mt_result = new TranslateTextResponse(proto.getMtResult());
    }

    private static long ms(Duration duration) {
        return duration.getSeconds() * 1000 + duration.getNanos() / 1000000;
    }
}
