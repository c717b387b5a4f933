// Stand-in for the ThumbPlayer video SDK: makes players that hand on to android.media.MediaPlayer.
package com.tencent.thumbplayer.api;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.tencent.thumbplayer.api.composition.ITPMediaUrlAsset;
import com.tencent.thumbplayer.api.report.ITPReportManager;
import com.tencent.thumbplayer.api.reportv2.ITPExtendReportController;
import com.tencent.thumbplayer.utils.TPLogUtil;
import java.util.HashMap;
import java.util.Map;

public class TPPlayerFactory {
    public static ITPPlayer createTPPlayer(Context context) {
        return new MediaPlayerTPPlayer(context);
    }

    /**
     * States: 1 idle, 2 initialized, 3 preparing, 4 prepared, 5 started, 6 paused, 7 complete, 8 stopped,
     * 9 error, 10 released. Subtitles, decoded frames and reports are not given out.
     */
    private static class MediaPlayerTPPlayer implements ITPPlayer {
        private final MediaPlayer player = new MediaPlayer();
        private final Context context;
        private int state = 1;
        private String source;
        private float gain = 1f;
        private boolean mute;
        private ITPPlayerListener.IOnPreparedListener preparedListener;
        private ITPPlayerListener.IOnCompletionListener completionListener;
        private ITPPlayerListener.IOnErrorListener errorListener;
        private ITPPlayerListener.IOnVideoSizeChangedListener sizeListener;
        private ITPPlayerListener.IOnInfoListener infoListener;
        private ITPPlayerListener.IOnSeekCompleteListener seekListener;
        private ITPPlayerListener.IOnStateChangeListener stateListener;
        private ITPPlayerListener.IOnStopAsyncCompleteListener stopAsyncListener;

        MediaPlayerTPPlayer(Context context) {
            this.context = context;
            player.setOnPreparedListener(mp -> {
                state(4);
                if (preparedListener != null) preparedListener.onPrepared(this);
            });
            player.setOnCompletionListener(mp -> {
                state(7);
                if (completionListener != null) completionListener.onCompletion(this);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                state(9);
                if (errorListener != null) errorListener.onError(this, what, extra, 0, 0);
                return true;
            });
            player.setOnVideoSizeChangedListener((mp, w, h) -> {
                if (sizeListener != null) sizeListener.onVideoSizeChanged(this, w, h);
            });
            player.setOnInfoListener((mp, what, extra) -> {
                if (infoListener != null) infoListener.onInfo(this, what, extra, 0, null);
                return true;
            });
            player.setOnSeekCompleteListener(mp -> {
                if (seekListener != null) seekListener.onSeekComplete(this);
            });
        }

        private void state(int next) {
            int pre = state;
            state = next;
            if (stateListener != null && pre != next) stateListener.onStateChange(pre, next);
        }

        private void opened(Object from) {
            TPLogUtil.i("TPPlayer", "setDataSource " + from);
            state(2);
        }

        @Override
        public void setSurface(Surface surface) {
            player.setSurface(surface);
        }

        @Override
        public void setDataSource(ITPMediaUrlAsset asset) {
            try {
                player.setDataSource(asset.getUrl());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            source = asset.getUrl();
            opened(asset);
        }

        @Override
        public void setDataSource(String url) {
            setDataSource(url, null);
        }

        @Override
        public void setDataSource(String url, Map<String, String> headers) {
            try {
                player.setDataSource(context, Uri.parse(url), headers);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            source = url;
            opened(url);
        }

        @Override
        public void setDataSource(AssetFileDescriptor afd) {
            try {
                player.setDataSource(afd);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            source = null;
            opened(afd);
        }

        @Override
        public void setDataSource(ParcelFileDescriptor pfd) {
            try {
                player.setDataSource(pfd.getFileDescriptor());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            source = null;
            opened(pfd);
        }

        @Override
        public void prepareAsync() {
            player.prepareAsync();
            state(3);
        }

        @Override
        public void start() {
            player.start();
            state(5);
        }

        @Override
        public void pause() {
            player.pause();
            state(6);
        }

        @Override
        public void stop() {
            player.stop();
            state(8);
        }

        @Override
        public void stopAsync() {
            stop();
            if (stopAsyncListener != null) stopAsyncListener.onStopAsyncComplete(this);
        }

        @Override
        public void reset() {
            player.reset();
            state(1);
        }

        @Override
        public void release() {
            player.release();
            state(10);
        }

        @Override
        public void seekTo(int positionMs) {
            player.seekTo(positionMs);
        }

        @Override
        public void seekTo(int positionMs, int mode) {
            player.seekTo(positionMs, mode);
        }

        @Override
        public void setLoopback(boolean loopback) {
            player.setLooping(loopback);
        }

        /** MediaPlayer loops the whole media: the range is not kept. */
        @Override
        public void setLoopback(boolean loopback, long startPositionMs, long endPositionMs) {
            player.setLooping(loopback);
        }

        @Override
        public void setOutputMute(boolean mute) {
            this.mute = mute;
            player.setVolume(mute ? 0 : gain, mute ? 0 : gain);
        }

        @Override
        public void setAudioGainRatio(float ratio) {
            gain = ratio;
            setOutputMute(mute);
        }

        @Override
        public void setAudioNormalizeVolumeParams(String params) {
            TPLogUtil.i("TPPlayer", "normalize volume " + params);
        }

        @Override
        public void switchDefinition(String url, long definitionId, TPVideoInfo videoInfo) {
            switchDefinition(url, definitionId, videoInfo, null, 0);
        }

        @Override
        public void switchDefinition(String url, long definitionId, TPVideoInfo videoInfo, Map<String, String> headers) {
            switchDefinition(url, definitionId, videoInfo, headers, 0);
        }

        @Override
        public void switchDefinition(String url, long definitionId, TPVideoInfo videoInfo, int mode) {
            switchDefinition(url, definitionId, videoInfo, null, mode);
        }

        /** Opens the other definition's URL and prepares it. */
        @Override
        public void switchDefinition(String url, long definitionId, TPVideoInfo videoInfo, Map<String, String> headers, int mode) {
            reset();
            setDataSource(url, headers);
            prepareAsync();
        }

        @Override
        public void setPlayerOptionalParam(TPOptionalParam param) {
            // The parameter is only logged and has no effect on playback in this stub, whereas the
            // SDK applies it to the player.
            TPLogUtil.i("TPPlayer", "optional param " + param);
        }

        @Override
        public void setVideoInfo(TPVideoInfo videoInfo) {
            TPLogUtil.i("TPPlayer", "video info " + videoInfo);
        }

        @Override
        public void setPlaySpeedRatio(float ratio) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(ratio));
        }

        @Override
        public long getCurrentPositionMs() {
            return player.getCurrentPosition();
        }

        @Override
        public long getDurationMs() {
            return player.getDuration();
        }

        @Override
        public long getPlayableDurationMs() {
            return player.getDuration();
        }

        @Override
        public int getVideoWidth() {
            return player.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return player.getVideoHeight();
        }

        @Override
        public int getCurrentState() {
            return state;
        }

        @Override
        public long getPropertyLong(int id) {
            // Every property id reads 0 in this stub, while the SDK reports the value from the
            // open media.
            return 0;
        }

        @Override
        public String getPropertyString(int id) {
            return "";
        }

        /** The frame at the current position, read from the URL or file of the source. */
        @Override
        public void captureVideo(TPCaptureParams params, TPCaptureCallBack callback) {
            Bitmap frame = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (source != null && source.startsWith("http")) {
                    retriever.setDataSource(source, new HashMap<>());
                } else if (source != null) {
                    retriever.setDataSource(source);
                }
                frame = source == null ? null : retriever.getFrameAtTime(player.getCurrentPosition() * 1000L);
            } catch (RuntimeException e) {
                TPLogUtil.e("TPPlayer", e, "capture");
            }
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            if (frame != null) callback.onCaptureVideoSuccess(frame); else callback.onCaptureVideoFailed(-1);
        }

        @Override
        public ITPReportManager getReportManager() {
            return info -> TPLogUtil.i("TPPlayer", "report info " + info);
        }

        @Override
        public ITPExtendReportController getExtendReportController() {
            // Gives null in this stub, unlike the SDK's player, which hands back a controller, so
            // a caller that dereferences the result will throw here.
            return null;
        }

        @Override
        public void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener) {
            preparedListener = listener;
        }

        @Override
        public void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener) {
            completionListener = listener;
        }

        @Override
        public void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener) {
            errorListener = listener;
        }

        @Override
        public void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener) {
            sizeListener = listener;
        }

        @Override
        public void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener) {
            infoListener = listener;
        }

        @Override
        public void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener) {
            seekListener = listener;
        }

        @Override
        public void setOnPlayerStateChangeListener(ITPPlayerListener.IOnStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setOnStopAsyncCompleteListener(ITPPlayerListener.IOnStopAsyncCompleteListener listener) {
            stopAsyncListener = listener;
        }

        /**
         * The listener is dropped and never called in this stub, unlike the SDK, which passes
         * subtitle data to it.
         */
        @Override
        public void setOnSubtitleDataListener(ITPPlayerListener.IOnSubtitleDataListener listener) {
        }

        @Override
        public void setOnSubtitleFrameOutListener(ITPPlayerListener.IOnSubtitleFrameOutListener listener) {
        }

        @Override
        public void setOnAudioFrameOutputListener(ITPPlayerListener.IOnAudioFrameOutputListener listener) {
        }

        /**
         * The listener is dropped and never called in this stub, unlike the SDK, which passes
         * decoded video frames to it.
         */
        @Override
        public void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener) {
        }
    }
}
