/*
 * Wraps the system AudioManager to read and set the music-stream volume as a 0–1 fraction, report
 * volume changes, and request or release audio focus. Volume reporting goes through a broadcast
 * receiver: registerVolumeReceiver must run before any change is reported, the receiver reaches
 * this manager through a weak reference and calls the VolumeListener, and unregisterVolumeReceiver
 * also clears that listener. Focus changes go from the system to focusChangeListener, which passes
 * them on to whatever AudioFocusListener is set at that moment. On Android O and above, one
 * AudioFocusRequest is built on first use and reused for both requesting and releasing focus.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 用于管理声音焦点和音量的类，可以用来监测和控制系统音量，或获取音频焦点。
 */
public class AudioFocusManager {
    private static final String TAG = "AudioFocusManager";

    //音量变化监听器
    public VolumeListener volumeListener;
    //音量变化接收器
    public VolumeReceiver volumeReceiver;
    //音量变化接收器是否已被注册
    public boolean registered = false;
    //获取系统服务，用于访问音频相关的功能
    public final AudioManager audioManager;
    //上下文对象，用于注册接收器等操作
    public final Context context;
    //设置音量时使用的标志，决定是否显示系统音量界面
    public int volumeFlags = AudioManager.FLAG_SHOW_UI;

    //AndroidO及以上才有的AudioFocusRequest，用于请求音频焦点
    public AudioFocusRequest audioFocusRequest;
    //音频焦点监听器
    public AudioFocusListener focusListener;
    //音频属性
    public AudioAttributes audioAttributes;

    /**
     * Keeps the context for receiver registration; the AudioManager is fetched once here and used
     * by every other method.
     */
    public AudioFocusManager(final Context context) {
        Log.d(TAG, "AudioFocusManager()");
        this.context = context;
        //获取系统音频服务
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * 获取当前音量的百分比
     *
     * @return 音量百分比（0-1之间）
     */
    public float getVolumeFraction() {
        // Returns current over maximum for STREAM_MUSIC, e.g. 7 of 15 gives about 0.467; if the
        // maximum is 0 the float division gives NaN instead of throwing.
        float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return v / max;
    }

    /**
     * 注册音量广播接收器
     */
    public void registerVolumeReceiver() {
        volumeReceiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");//音量变化广播
        context.registerReceiver(volumeReceiver, filter);
        // Set only after registerReceiver returns, so a registration that throws leaves the flag
        // false.
        registered = true;
    }
    /**
     * The listener handed to the system; it looks up focusListener on each callback, so a listener
     * set after focus was requested still gets changes, and nothing happens while it is null.
     */
    public AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange(): "+focusChange);
            if(getAudioFocusListener(AudioFocusManager.this) != null){
                getAudioFocusListener(AudioFocusManager.this).onAudioFocusChange(focusChange);
            }
        }
    };

    public void releaseAudioFocus2() {
        Log.d(TAG, "releaseAudioFocus()");
        // The branch matches requestAudioFocus: O and above release the stored request, older
        // versions release by listener; the request is kept, so the next requestAudioFocus reuses
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                //noinspection ConstantConditions
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else {
            if (focusChangeListener != null) {
                audioManager.abandonAudioFocus(focusChangeListener);
            }
        }
    }

    /**
     * 请求音频焦点
     */
    public void requestAudioFocus() {
        Log.d(TAG, "requestFocus()");
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Built only on the first call, so audioAttributes assigned after that have no effect
            // on later requests.
            if (audioFocusRequest == null) {
                // Attributes set by the caller beforehand are used; otherwise the default is game
                // usage with music content.
                if(audioAttributes == null){
                    audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                }
                // Accepting delayed gain means the system may grant focus later through
                // focusChangeListener rather than at once.
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(focusChangeListener)
                        .build();
            }
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // The result code is only logged, not returned, so callers hear about focus only through
        // the listener.
        Log.d(TAG, "requestFocus: " + result);
    }

    /**
     * 设置音量
     *
     * @param value 音量百分比（0-1之间）
     */
    public void setVolume(float value) {
        // Out-of-range input is clamped, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0.
        if (value > 1.0) {
            value = 1.0F;
        } else if (value < 0.0) {
            value = 0.0F;
        }
        //根据百分比计算出具体的音量值
        int volume = (int) (value * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The product is truncated, e.g. 0.5 with a maximum of 15 gives 7.5 and sets 7.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, volumeFlags);
    }

    /**
     * 设置是否显示系统音量界面
     *
     * @param showUi 是否显示
     */
    public void setShowUi(boolean showUi) {
        if (showUi) {
            volumeFlags = AudioManager.FLAG_SHOW_UI;
        } else {
            volumeFlags = 0;
        }
    }

    /**
     * 取消注册音量广播接收器
     */
    public void unregisterVolumeReceiver() {
        // If unregisterReceiver throws, the exception is printed and swallowed, and the listener
        // and flag stay as they were.
        if (registered) {
            try {
                context.unregisterReceiver(volumeReceiver);
                // Unregistering also drops the VolumeListener, so it has to be set again after
                // registering anew.
                volumeListener = null;
                registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 音量改变监听接口
     */
    public interface VolumeListener {
        void onVolumeChanged(float volumeFraction);
    }

    public VolumeListener getVolumeListener() {
        return volumeListener;
    }

    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    /**
     * Static and holding only a weak reference, so the receiver, held by the context while
     * registered, does not keep the manager reachable.
     */
    public static class VolumeReceiver extends BroadcastReceiver {
        public final WeakReference<AudioFocusManager> outerRef;

        public VolumeReceiver(AudioFocusManager outer) {
            this.outerRef = new WeakReference<>(outer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                return;
            }
            // A missing stream extra reads as -1 and is ignored, like every stream other than
            // music.
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            if (streamType != AudioManager.STREAM_MUSIC) {
                return;
            }
            // If the manager has already been collected, the broadcast is dropped.
            AudioFocusManager outer = outerRef.get();
            if (outer == null) {
                return;
            }
            VolumeListener listener = outer.getVolumeListener();
            if (listener == null) {
                return;
            }
            float v = outer.getVolumeFraction();
            // The fraction comes from a fresh read, not from the intent extras; a NaN from a zero
            // maximum fails this check and is not reported.
            if (v >= 0) {
                listener.onVolumeChanged(v);
            }
        }
    }

    /**
     * 结果回调监听器接口
     */
    public interface OnHandleResultListener {
    }

    public void setOnHandleResultListener(OnHandleResultListener onHandleResultListener) {
    }

    /**
     * Changes where focusChangeListener sends its events; this works at any time because the field
     * is read on each callback.
     */
    public void setOnAudioFocusChangeListener(AudioFocusListener listener) {
        this.focusListener = listener;
    }

    /**
     * 音频焦点监听器接口
     */
    public interface AudioFocusListener{
        void onAudioFocusChange(int focusChange);
    }

    /**
     * Static accessor that focusChangeListener uses to read the current field on each focus
     * change.
     */
    public static AudioFocusListener getAudioFocusListener(AudioFocusManager manager) {
        return manager.focusListener;
    }
}
