// Stand-in for the ThumbPlayer video SDK: the player's callbacks.
package com.tencent.thumbplayer.api;

public interface ITPPlayerListener {
    interface IOnPreparedListener {
        void onPrepared(ITPPlayer player);
    }

    interface IOnCompletionListener {
        void onCompletion(ITPPlayer player);
    }

    interface IOnErrorListener {
        void onError(ITPPlayer player, int errorType, int errorCode, long arg1, long arg2);
    }

    interface IOnVideoSizeChangedListener {
        void onVideoSizeChanged(ITPPlayer player, long width, long height);
    }

    interface IOnInfoListener {
        void onInfo(ITPPlayer player, int what, long arg1, long arg2, Object extra);
    }

    interface IOnSeekCompleteListener {
        void onSeekComplete(ITPPlayer player);
    }

    interface IOnStateChangeListener {
        void onStateChange(int preState, int curState);
    }

    interface IOnStopAsyncCompleteListener {
        void onStopAsyncComplete(ITPPlayer player);
    }

    interface IOnSubtitleDataListener {
        void onSubtitleData(ITPPlayer player, TPSubtitleData data);
    }

    interface IOnSubtitleFrameOutListener {
        void onSubtitleFrameOut(ITPPlayer player, TPSubtitleFrameBuffer frame);
    }

    interface IOnAudioFrameOutputListener {
        void onAudioFrameOut(ITPPlayer player, TPAudioFrameBuffer frame);
    }

    interface IOnVideoFrameOutListener {
        void onVideoFrameOut(ITPPlayer player, TPVideoFrameBuffer frame);
    }
}
