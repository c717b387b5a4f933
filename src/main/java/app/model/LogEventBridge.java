/*
 * Receives log callbacks from the player library and forwards them to Flutter as maps on a log
 * event channel. A single shared instance exists. The player calls one of the five level methods,
 * each of which maps to a fixed numeric level and calls sendLog. sendLog filters by the enabled
 * flag and the configured threshold, then posts the map to the main thread for the shared buffer.
 * The channel exists only after configure has been called with enabled true.
 */
package app.model;

import android.os.Handler;
import android.os.Looper;

import com.tencent.thumbplayer.api.TPPlayerMgr;

import java.util.HashMap;
import java.util.Map;

import app.media.EventBuffer;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class LogEventBridge implements TPPlayerMgr.OnLogListener {
    private static final LogEventBridge INSTANCE = new LogEventBridge();

    private boolean enabled;
    private int logLevel;
    private final EventBuffer eventSender = new EventBuffer();
    private EventChannel eventChannel;
    private Handler handler;

    public static LogEventBridge getInstance(){
        return INSTANCE;
    }


    private  LogEventBridge(){
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Turning logging off only clears the flag; an existing channel and its listener stay
     * attached, so turning it on again reuses them.
     */
    public void configure(BinaryMessenger messenger,boolean enabled,int logLevel){
        if (enabled){
            attachChannel(messenger);
        }
        this.enabled=enabled;
        this.logLevel=logLevel;
    }

    private void attachChannel(BinaryMessenger messenger){
        // Guard keeps repeated configure calls from creating a second channel and replacing the
        // stream handler.
        if(eventChannel!=null){
            return;
        }
        eventChannel= new EventChannel(messenger,"flutter.io/FTPPlayer/LogEvents");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSender.setListener(events);
            }

            @Override
            public void onCancel(Object arguments) {
                eventSender.setListener(null);
            }
        });
    }

    public void sendLog(int level,String tag,String value){
        // An entry passes only when its level is at or below the threshold. With logLevel 40, e
        // (10), w (20) and i (40) pass, while d (50) and v (60) are dropped.
        if(!enabled||logLevel<level){
            return;
        }
        final HashMap<String, Object> map = new HashMap<>();
        map.put("event","onLogEvent");
        map.put("tag",tag);
        map.put("message",value);
        // The map is posted to the main looper so the Flutter sink is called on the platform
        // thread, whatever thread logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventSender.success(map);
            }
        });
    }

    @Override
    public int d(String s, String s1) {
        // Each level method returns 0, whether or not the entry was sent.
        sendLog(50, s, s1);
        return 0;
    }

    @Override
    public int e(String s, String s1) {
        sendLog(10, s, s1);
        return 0;
    }

    @Override
    public int i(String s, String s1) {
        sendLog(40, s, s1);
        return 0;
    }

    @Override
    public int v(String s, String s1) {
        sendLog(60, s, s1);
        return 0;
    }

    @Override
    public int w(String s, String s1) {
        sendLog(20, s, s1);
        return 0;
    }
}
