/*
 * Exposes the player library's preload managers to Flutter, keyed by a player id.
 * createPreloadManager builds one proxy and one PreloadListener per id and stores them under the
 * same key in two maps. The other methods look up that proxy; when none exists they do nothing or
 * return a fallback (0, false or a fixed message). Listeners report through one shared EventBuffer
 * whose sink is set or cleared by the preload event channel's stream handler.
 * releasePreloadManager detaches the listener and drops both entries.
 */
package app.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.thumbplayer.api.proxy.ITPPreloadProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.proxy.TPP2PProxyFactory;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.DownloadParamMapper;
import app.media.EventBuffer;

public class PreloadBridge implements Messages.PreloadApi {

    /**
     * Preload proxy per player id; filled only by createPreloadManager and emptied only by
     * releasePreloadManager.
     */
    private Map<Long, ITPPreloadProxy> proxies;
    /**
     * Listener per player id, kept in step with proxies so a lookup here succeeds whenever the
     * proxy lookup did.
     */
    private Map<Long,PreloadListener> listeners;
    private Context context;
    private BinaryMessenger messenger;
    private EventChannel channel;

    private final EventBuffer eventSender = new EventBuffer();
    public PreloadBridge(Context context, BinaryMessenger messenger){
        this.context = context;
        this.messenger = messenger;
        proxies = new HashMap<>();
        this.listeners = new HashMap<>();

        // The channel is set up in the constructor, so preload events can reach Flutter as soon as
        // any manager is created.
        channel= new EventChannel(messenger,"flutter.io/FTPPlayer/PreloadEvents");
        channel.setStreamHandler(new EventChannel.StreamHandler() {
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

    @Override
    public void pushEvent(@NonNull Long playerId, @NonNull Long eventId) {
        ITPPreloadProxy itpPreloadProxy =  proxies.get(playerId);
        if(itpPreloadProxy!=null){
            // The Long id is narrowed with intValue before it reaches the proxy.
            itpPreloadProxy.pushEvent(eventId.intValue());
        }
    }

    @Override
    public void stopPreload(@NonNull Long playerId, @NonNull Long preloadId) {
        ITPPreloadProxy itpPreloadProxy =  proxies.get(playerId);
        if(itpPreloadProxy!=null){
            itpPreloadProxy.stopPreload(preloadId.intValue());
        }
    }

    @Override
    public @NonNull Long startPreload(@NonNull Long playerId, @NonNull String url, @NonNull Messages.DownloadParamsMessage downloadParams, @Nullable  Map<String, String> headers) {
        ITPPreloadProxy itpPreloadProxy =  proxies.get(playerId);
        // 0 is returned when no manager exists for this player.
        long id = 0l;
        if(itpPreloadProxy!=null){
            id = itpPreloadProxy.startPreload(url,  DownloadParamMapper.toDownloadParamData(downloadParams), headers);

            PreloadListener listener= listeners.get(playerId);
            // The listener keeps only the latest preload id; a second startPreload on the same
            // player overwrites the first id.
            listener.preloadId = (int)id;
        }

        return id;
    }

    @Override
    public @NonNull String errorCodeString(@NonNull Long playerId, @NonNull Long errCode) {
        ITPPreloadProxy itpPreloadProxy = proxies.get(playerId);
        if(itpPreloadProxy!=null){
            return itpPreloadProxy.getPlayErrorCodeStr(errCode.intValue());
        }

        // A fixed message stands in for the error text when no manager exists for this player.
        return "proxy is null";
    }

    @Override
    public void releasePreloadManager(@NonNull Long playerId) {
        ITPPreloadProxy itpPreloadProxy = proxies.get(playerId);
        if(itpPreloadProxy!=null) {
            // The listener is detached before the entries are removed, so the released proxy no
            // longer reports through the shared buffer.
            itpPreloadProxy.setPreloadListener(null);

           proxies.remove(playerId);
           listeners.remove(playerId);
        }
     }

    @Override
    public @NonNull Boolean isServiceAvailable(@NonNull Long playerId) {
        ITPPreloadProxy itpPreloadProxy = proxies.get(playerId);
        if(itpPreloadProxy!=null) {
            return itpPreloadProxy.isAvailable();
        }


        return false;
    }

    @Override
    public @NonNull Long createPreloadManager(@NonNull Long playerId) {

        // Creation is idempotent: a second call for the same id keeps the existing proxy and
        // listener. The player id itself is returned as the manager handle.
        if(!proxies.containsKey(playerId)){
            ITPPreloadProxy itpPreloadProxy = TPP2PProxyFactory.createPreloadManager(context,playerId.intValue());
            PreloadListener listener = new PreloadListener(eventSender, playerId.intValue());
            itpPreloadProxy.setPreloadListener(listener);

            proxies.put(playerId,itpPreloadProxy);
            listeners.put(playerId,listener);
        }

        return playerId;
    }

    @Override
    public @NonNull Long startClipPreload(@NonNull Long playerId,@NonNull String key,@NonNull List<Messages.DownloadParamsMessage>params) {
        ITPPreloadProxy itpPreloadProxy = proxies.get(playerId);
        long id = 0l;
        if(itpPreloadProxy!=null) {
            ArrayList<TPDownloadParamData>downloadParams  = new ArrayList<>();
            // Each message is converted in list order, so the proxy receives the parameters in the
            // order Flutter sent them.
            for(Messages.DownloadParamsMessage post : params){
                downloadParams.add(DownloadParamMapper.toDownloadParamData(post));
            }

            id = itpPreloadProxy.startClipPreload(key,downloadParams);
            PreloadListener listener = listeners.get(playerId);
            // As in startPreload, the clip preload id replaces any earlier id held by this
            // player's listener.
            listener.preloadId = (int)id;

        }

        return id;
    }
}
