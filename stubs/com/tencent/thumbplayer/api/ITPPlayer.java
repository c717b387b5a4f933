// Stand-in for the ThumbPlayer video SDK: the player (TPPlayerFactory's one hands on to android.media.MediaPlayer).
package com.tencent.thumbplayer.api;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.tencent.thumbplayer.api.composition.ITPMediaUrlAsset;
import com.tencent.thumbplayer.api.report.ITPReportManager;
import com.tencent.thumbplayer.api.reportv2.ITPExtendReportController;
import java.io.IOException;
import java.util.Map;

public interface ITPPlayer {
    void setSurface(Surface surface);

    void setDataSource(ITPMediaUrlAsset asset);

    void setDataSource(String url);

    void setDataSource(String url, Map<String, String> headers);

    void setDataSource(AssetFileDescriptor afd);

    void setDataSource(ParcelFileDescriptor pfd);

    void prepareAsync() throws IOException;

    void stopAsync();

    void seekTo(int positionMs);

    void setLoopback(boolean loopback);

    void setLoopback(boolean loopback, long startPositionMs, long endPositionMs);

    void setOutputMute(boolean mute);

    void setAudioGainRatio(float ratio);

    void setAudioNormalizeVolumeParams(String params);

    void switchDefinition(String url, long definitionId, TPVideoInfo videoInfo);

    void switchDefinition(String url, long definitionId, TPVideoInfo videoInfo, Map<String, String> headers);

    void switchDefinition(String url, long definitionId, TPVideoInfo videoInfo, int mode);

    void switchDefinition(String url, long definitionId, TPVideoInfo videoInfo, Map<String, String> headers, int mode);

    void setPlayerOptionalParam(TPOptionalParam param);

    void setVideoInfo(TPVideoInfo videoInfo);

    int getVideoWidth();

    int getVideoHeight();

    long getPlayableDurationMs();

    int getCurrentState();

    long getPropertyLong(int id);

    String getPropertyString(int id);

    void captureVideo(TPCaptureParams params, TPCaptureCallBack callback);

    ITPReportManager getReportManager();

    ITPExtendReportController getExtendReportController();

    void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener);

    void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener);

    void setOnPlayerStateChangeListener(ITPPlayerListener.IOnStateChangeListener listener);

    void setOnStopAsyncCompleteListener(ITPPlayerListener.IOnStopAsyncCompleteListener listener);

    void setOnSubtitleDataListener(ITPPlayerListener.IOnSubtitleDataListener listener);

    void setOnSubtitleFrameOutListener(ITPPlayerListener.IOnSubtitleFrameOutListener listener);

    void setOnAudioFrameOutputListener(ITPPlayerListener.IOnAudioFrameOutputListener listener);

    void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener);

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int positionMs, int mode);

    void setPlaySpeedRatio(float ratio);

    long getCurrentPositionMs();

    long getDurationMs();

    void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener);

    void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener);

    void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener);

    void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener);
}
