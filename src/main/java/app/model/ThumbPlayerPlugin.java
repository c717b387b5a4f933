/*
 * Connects the Flutter messaging APIs (Messages.PlayerApi and Messages.MgrApi) to the ThumbPlayer
 * SDK. onAttachedToEngine builds a PluginContext and registers this object and a PreloadBridge as
 * handlers on the engine's messenger, and onDetachedFromEngine clears those handlers again.
 * create() allocates a surface texture, wraps it with an event channel in a VideoPlayerBridge, and
 * stores the bridge in players under the texture id. Later per-player calls look the bridge up by
 * that id and forward to it or to its ITPPlayer. Exceptions from data-source and prepare calls
 * become ErrorCodes values in the returned LongValueMessage, while manager calls go straight to
 * TPPlayerMgr static settings.
 */
package app.model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPPlayerMgr;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaDRMAsset;
import com.tencent.thumbplayer.api.composition.TPMediaCompositionFactory;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.config.TPPlayerConfig;
import com.tencent.thumbplayer.utils.TPLogUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.view.FlutterMain;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import app.media.ValueConverter;

import drm.DrmParams;
import drm.ErrorCodes;

public class ThumbPlayerPlugin implements FlutterPlugin, Messages.PlayerApi, Messages.MgrApi {

    /**
     * Resolves a Flutter asset name to a path inside the app's assets. onAttachedToEngine fills it
     * with the one-argument FlutterMain.getLookupKeyForAsset.
     */
    public interface AssetKeyLookup {
        String get(String asset);
    }

    /**
     * Does the same for an asset that belongs to a named package. It is filled with the
     * two-argument overload of the same method.
     */
    public interface AssetPathLookup {
        String get(String asset, String packageName);
    }

    /**
     * Maps each texture id to its bridge. create adds entries, dispose removes one, and
     * releaseAllPlayers clears them all. Only switchDefinition checks for a missing entry; the
     * other per-player methods dereference the lookup directly, so the ids they receive must come
     * from create and not yet be disposed.
     */
    public final LongSparseArray<VideoPlayerBridge> players = new LongSparseArray<>();

    /**
     * Created in onAttachedToEngine before it is registered as the PreloadApi handler, and set to
     * null on detach.
     */
    public PreloadBridge eventHandler;

    /**
     * wrapDouble, wrapLong and wrapString box a single primitive or string into the message type
     * the messaging layer returns.
     */
    public static Messages.DoubleValueMessage wrapDouble(final double value) {
        Messages.DoubleValueMessage message = new Messages.DoubleValueMessage();
        message.setValue(value);
        return message;
    }

    public static Messages.LongValueMessage wrapLong(final long value) {
        Messages.LongValueMessage message = new Messages.LongValueMessage();
        message.setValue(value);
        return message;
    }

    /**
     * Uses the package-aware lookup when a package name is given and the plain key lookup
     * otherwise, then opens the resolved path through the application's AssetManager. It throws
     * IOException when that path cannot be opened.
     */
    public static AssetFileDescriptor openAssetFd(String assetKey, String providedPackage, PluginContext context) throws IOException {
        String assetPath;
        if (providedPackage != null) {
            assetPath = PluginContext.getAssetLookup(context).get(assetKey, providedPackage);
        } else {
            assetPath = PluginContext.getKeyLookup(context).get(assetKey);
        }
        TPLogUtil.i("FlutterThumbPlayerPlugin", "setDataSourceFile openAssets: " + assetPath);
        return PluginContext.getContext(context).getAssets().openFd(assetPath);
    }

    /**
     * Turns the plain path into a file Uri, then opens it read-only through the ContentResolver.
     * The returned descriptor is handed to the player by the caller.
     */
    public static ParcelFileDescriptor openFileDescriptor2(String filePath, PluginContext context) throws IOException {
        Uri fileUri = Uri.fromFile(new File(filePath));
        TPLogUtil.i("FlutterThumbPlayerPlugin", "setDataSourceFile openFile: " + fileUri);
        return PluginContext.getContext(context).getContentResolver().openFileDescriptor(fileUri, "r");
    }

    public static Messages.StringValueMessage wrapString(final String value) {
        Messages.StringValueMessage message = new Messages.StringValueMessage();
        message.setValue(value);
        return message;
    }

    /**
     * The SDK gives an int, which is widened to long for the message.
     */
    @Override
    public Messages.LongValueMessage videoHeight(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        Messages.LongValueMessage result = new Messages.LongValueMessage();
        result.setValue((long) bridge.getPlayer().getVideoHeight());
        return result;
    }

    @Override
    public Messages.LongValueMessage setDataSource(Messages.TextureStringMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId());
        Messages.LongValueMessage result = wrapLong(ErrorCodes.SUCCESS);
        try {
            bridge.getPlayer().setDataSource(msg.getValue());
        } catch (IllegalArgumentException ex) {
            result.setValue(ErrorCodes.ILLEGAL_ARGUMENT);
        } catch (IllegalStateException ex) {
            result.setValue(ErrorCodes.ILLEGAL_STATE);
        }
        return result;
    }

    @Override
    public Messages.DoubleValueMessage volume(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        return wrapDouble(bridge.getVolume());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (pluginContext == null) {
            TPLogUtil.e("FlutterThumbPlayerPlugin", "Detached from the engine before registering to it.");
        }
        pluginContext.unregisterPlayerApi(binding.getBinaryMessenger());
        pluginContext.unregisterMgrApi(binding.getBinaryMessenger());
        pluginContext.unregisterBridgeApi(binding.getBinaryMessenger());
        eventHandler = null;
        pluginContext = null;
    }

    @Override
    public void setAudioGainRatio(Messages.TextureDoubleMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.getPlayer().setAudioGainRatio(arg.getValue().floatValue());
    }

    /**
     * The position is narrowed with intValue, so values above Integer.MAX_VALUE ms (about 24.8
     * days) wrap. The reply is always 0 because the SDK call returns nothing to check.
     */
    @Override
    public Messages.LongValueMessage seekTo(Messages.TextureLongMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.getPlayer().seekTo(arg.getValue().intValue());
        return wrapLong(0);
    }

    @Override
    public Messages.LongValueMessage durationMs(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        Messages.LongValueMessage result = new Messages.LongValueMessage();
        result.setValue(bridge.getPlayer().getDurationMs());
        return result;
    }

    @Override
    public void setProxyConfig(Messages.InitMessage msg) {
        TPPlayerMgr.setHost(msg.getConfigStr());
        TPPlayerConfig.setPlatform(msg.getPlatform().intValue());
        TPPlayerMgr.setProxyConfig(msg.getPlatform().intValue(), msg.getCacheDir(), msg.getDataDir());
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.pluginContext = new PluginContext(binding.getApplicationContext(), binding.getBinaryMessenger(),
                FlutterMain::getLookupKeyForAsset,
                FlutterMain::getLookupKeyForAsset,
                binding.getTextureRegistry());
        eventHandler = new PreloadBridge(PluginContext.getContext(this.pluginContext), PluginContext.getMessenger(this.pluginContext));
        this.pluginContext.registerPlayerApi(this, binding.getBinaryMessenger());
        this.pluginContext.registerMgrApi(this, binding.getBinaryMessenger());
        this.pluginContext.registerBridgeApi(eventHandler, binding.getBinaryMessenger());
    }

    @Override
    public Messages.LongValueMessage pause(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.pauseIfPlaying();
        return wrapLong(0);
    }

    @Override
    public Messages.LongValueMessage prepareAsync(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        Messages.LongValueMessage result = wrapLong(ErrorCodes.SUCCESS);
        try {
            bridge.getPlayer().prepareAsync();
        } catch (IllegalStateException ex) {
            result.setValue(ErrorCodes.ILLEGAL_STATE);
        } catch (IOException ex) {
            result.setValue(ErrorCodes.IO_ERROR);
        }
        return result;
    }

    @Override
    public Messages.LongValueMessage seekToWithMode(Messages.SeekMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.getPlayer().seekTo(arg.getPositionMs().intValue(), arg.getMode().intValue());
        return wrapLong(0);
    }

    @Override
    public void abandonAudioFocus(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.abandonAudioFocus();
    }

    @Override
    public Messages.LongValueMessage reset(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.getPlayer().reset();
        bridge.recreateSurface();
        return wrapLong(0);
    }

    @NonNull
    @Override
    public Messages.LongValueMessage setDataSourceWithAsset(@NonNull Messages.AssetSourceMessage msg) {
        Long textureId = msg.getTextureId();
        if (textureId == null) {
            return wrapLong(ErrorCodes.ILLEGAL_ARGUMENT);
        }
        VideoPlayerBridge bridge = this.players.get(textureId);
        Messages.LongValueMessage result = wrapLong(ErrorCodes.SUCCESS);
        String assetLabel = msg.getAsset();
        String filePath = msg.getUri();
        try {
            if (assetLabel != null) {
                // A null package name makes openAssetFd use the plain key lookup.
                AssetFileDescriptor fd = openAssetFd(assetLabel, msg.getPackageName(), pluginContext);
                bridge.getPlayer().setDataSource(fd);
            } else if (filePath != null) {
                ParcelFileDescriptor pfd = openFileDescriptor2(filePath, pluginContext);
                bridge.getPlayer().setDataSource(pfd);
            } else {
                result.setValue(ErrorCodes.DATA_SOURCE_ERROR);
            }
        } catch (IllegalArgumentException ex) {
            result.setValue(ErrorCodes.ILLEGAL_ARGUMENT);
        } catch (IllegalStateException ex) {
            result.setValue(ErrorCodes.ILLEGAL_STATE);
        } catch (IOException ex) {
            result.setValue(ErrorCodes.DATA_SOURCE_ERROR);
            TPLogUtil.e("FlutterThumbPlayerPlugin", ex, "setDataSourceFile failed!");
        }
        return result;
    }

    @Override
    public void initSdk(Messages.DeviceMessage msg) {
        TPPlayerMgr.initSdk(PluginContext.getContext(this.pluginContext), msg.getGuid(), msg.getPlatform().intValue());
    }

    @Override
    public Messages.LongValueMessage getPropertyLong(Messages.TextureLongMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId());
        Messages.LongValueMessage result = new Messages.LongValueMessage();
        result.setValue(bridge.getPlayer().getPropertyLong(msg.getValue().intValue()));
        return result;
    }

    @Override
    public void dispose(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.release();
        this.players.remove(arg.getTextureId());
    }

    @Override
    public Messages.StringValueMessage downloadProxyVersion() {
        return wrapString(TPPlayerMgr.getLibVersion("DownloadProxy"));
    }

    @Override
    public void setOutputMute(Messages.TextureBoolMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId());
        bridge.getPlayer().setOutputMute(msg.getValue());
    }

    @Override
    public Messages.LongValueMessage setLoopbackWithStartAndEnd(Messages.LoopbackMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.getPlayer().setLoopback(arg.getIsLoopback(), arg.getStartPositionMs().intValue(), arg.getEndPositionMs().intValue());
        return wrapLong(0);
    }

    @Override
    public void setLogEventEnable(Messages.LogEventMessage msg) {
        TPPlayerMgr.setDebugEnable(msg.getEnable());
        TPLogUtil.setLogPrintLevel(msg.getLogLevel().intValue());
        LogEventBridge.getInstance().configure(PluginContext.getMessenger(this.pluginContext), msg.getEnable(), msg.getLogLevel().intValue());
        TPPlayerMgr.setOnLogListener(LogEventBridge.getInstance());
    }

    @Override
    public Messages.LongValueMessage currentPositionMs(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        Messages.LongValueMessage result = new Messages.LongValueMessage();
        result.setValue(bridge.getPlayer().getCurrentPositionMs());
        return result;
    }

    @Override
    public Messages.LongValueMessage playableDurationMs(Messages.TextureMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId());
        Messages.LongValueMessage result = new Messages.LongValueMessage();
        result.setValue(bridge.getPlayer().getPlayableDurationMs());
        return result;
    }

    @Override
    public Messages.LongValueMessage setLoopback(Messages.TextureBoolMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.getPlayer().setLoopback(arg.getValue());
        return wrapLong(0);
    }

    @Override
    public void setNewReport(@NonNull Messages.BoolValueMessage messageV2) {
        Boolean boolValue = messageV2.getValue();
        if (boolValue == null) {
            return;
        }
        TPPlayerConfig.setNewReportEnable(boolValue);
    }

    @Override
    public void captureVideo(Messages.TextureMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId());
        bridge.captureFrame(PluginContext.getContext(this.pluginContext));
    }

    @Override
    public Messages.LongValueMessage stop(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.getPlayer().stop();
        return wrapLong(0);
    }

    @Override
    public void setAudioNormalizeVolumeParams(Messages.TextureStringMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId());
        bridge.getPlayer().setAudioNormalizeVolumeParams(msg.getValue());
    }

    @Override
    public Messages.TextureMessage create() {
        TextureRegistry.SurfaceTextureEntry textureEntry = PluginContext.getTextureRegistry(this.pluginContext).createSurfaceTexture();
        EventChannel eventChannel = new EventChannel(PluginContext.getMessenger(this.pluginContext),
                "flutter.io/FTPPlayer/CoreEvents" + textureEntry.id());
        VideoPlayerBridge bridge = new VideoPlayerBridge(
                PluginContext.getContext(this.pluginContext), eventChannel, textureEntry);
        this.players.put(textureEntry.id(), bridge);
        Messages.TextureMessage message = new Messages.TextureMessage();
        message.setTextureId(textureEntry.id());
        return message;
    }

    @Override
    public void switchDefinition(@NonNull Messages.VideoSourceMessage videoSource) {
        VideoPlayerBridge bridge = this.players.get(videoSource.getTextureId());
        if (bridge == null) {
            TPLogUtil.w("FlutterThumbPlayerPlugin", "Can not find player with texture.");
            return;
        }
        String defUrl = videoSource.getDefUrl();
        if (defUrl == null) {
            TPLogUtil.w("FlutterThumbPlayerPlugin", "Invalid definition url.");
            return;
        }
        // A missing definition id defaults to 0.
        long defId = videoSource.getDefId() != null ? videoSource.getDefId().longValue() : 0;
        Long mode = videoSource.getMode();
        TPLogUtil.i("FlutterThumbPlayerPlugin", "SwitchDefinition:" + defUrl + ", id:" + defId + ", mode:" + mode);
        Map<String, String> extras = videoSource.getHttpHeader();
        Messages.VideoInfoMessage videoInfoMessage = videoSource.getVideoInfo();
        TPVideoInfo videoInfo = videoInfoMessage != null ? buildVideoInfo(videoInfoMessage) : null;
        TPLogUtil.i("FlutterThumbPlayerPlugin", "SwitchDefinition extra:" + extras + ", info:" + videoInfo);
        ITPPlayer player = bridge.getPlayer();
        // The SDK overload is chosen by which optional fields are present. videoInfo may be null
        // in every branch.
        if (mode != null && extras != null) {
            player.switchDefinition(defUrl, defId, videoInfo, extras, mode.intValue());
        } else if (mode == null && extras != null) {
            player.switchDefinition(defUrl, defId, videoInfo, extras);
        } else if (mode != null && extras == null) {
            player.switchDefinition(defUrl, defId, videoInfo, mode.intValue());
        } else {
            player.switchDefinition(defUrl, defId, videoInfo);
        }
    }

    @Override
    public Messages.LongValueMessage setPlayerOptionalParam(Messages.OptionalParamMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId().longValue());
        bridge.getPlayer().setPlayerOptionalParam(buildOptionalParam(msg));
        return wrapLong(ErrorCodes.SUCCESS);
    }

    @Override
    public Messages.LongValueMessage setVideoInfo(Messages.VideoInfoMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId().longValue());
        Messages.LongValueMessage result = wrapLong(ErrorCodes.SUCCESS);
        try {
            bridge.getPlayer().setVideoInfo(buildVideoInfo(msg));
        } catch (IllegalArgumentException ex) {
            result.setValue(ErrorCodes.ILLEGAL_ARGUMENT);
        } catch (IllegalStateException ex) {
            result.setValue(ErrorCodes.ILLEGAL_STATE);
        }
        return result;
    }

    @Override
    public Messages.StringValueMessage playerCoreVersion() {
        return wrapString(TPPlayerMgr.getLibVersion("TPCore"));
    }

    @Override
    public Messages.LongValueMessage videoWidth(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        Messages.LongValueMessage result = new Messages.LongValueMessage();
        result.setValue((long) bridge.getPlayer().getVideoWidth());
        return result;
    }

    public PluginContext pluginContext;

    /**
     * Holds the handles of one engine attachment: the application context, the messenger, the two
     * asset lookups and the texture registry. Its static getters take the instance explicitly and
     * dereference it, so they require a non-null context object.
     */
    public static final class PluginContext {
        public final Context context;
        public final BinaryMessenger messenger;
        public final AssetKeyLookup keyLookup;
        public final AssetPathLookup assetLookup;
        public final TextureRegistry textureRegistry;

        public PluginContext(Context context,
                             BinaryMessenger messenger,
                             AssetKeyLookup keyLookup,
                             AssetPathLookup assetLookup,
                             TextureRegistry textureRegistry) {
            this.context = context;
            this.messenger = messenger;
            this.keyLookup = keyLookup;
            this.assetLookup = assetLookup;
            this.textureRegistry = textureRegistry;
        }

        public static Context getContext(PluginContext pluginContext) {
            return pluginContext.context;
        }

        public static BinaryMessenger getMessenger(PluginContext pluginContext) {
            return pluginContext.messenger;
        }

        public static TextureRegistry getTextureRegistry(PluginContext pluginContext) {
            return pluginContext.textureRegistry;
        }

        public static AssetPathLookup getAssetLookup(PluginContext pluginContext) {
            return pluginContext.assetLookup;
        }

        public static AssetKeyLookup getKeyLookup(PluginContext pluginContext) {
            return pluginContext.keyLookup;
        }

        /**
         * Each register call installs the given handler with the generated setUp for its API; the
         * matching unregister call passes null instead.
         */
        public void registerPlayerApi(Messages.PlayerApi api, BinaryMessenger messenger) {
            Messages.PlayerApi.setUp(messenger, api);
        }

        public void registerMgrApi(Messages.MgrApi api, BinaryMessenger messenger) {
            Messages.MgrApi.setUp(messenger, api);
        }

        public void registerBridgeApi(Messages.PreloadApi api, BinaryMessenger messenger) {
            Messages.PreloadApi.setUp(messenger, api);
        }

        public void unregisterPlayerApi(BinaryMessenger messenger) {
            Messages.PlayerApi.setUp(messenger, null);
        }

        public void unregisterMgrApi(BinaryMessenger messenger) {
            Messages.MgrApi.setUp(messenger, null);
        }

        public void unregisterBridgeApi(BinaryMessenger messenger) {
            Messages.PreloadApi.setUp(messenger, null);
        }
    }

    public ThumbPlayerPlugin() {
        super();
    }

    public final void releaseAllPlayers() {
        // Every bridge is released, walking by index with valueAt, and the map is cleared once the
        // loop is done, so the indices stay stable during iteration.
        for (int index = 0; index < this.players.size(); index++) {
            VideoPlayerBridge bridge = this.players.valueAt(index);
            bridge.release();
        }
        this.players.clear();
    }

    @NonNull
    @Override
    public Messages.LongValueMessage setDataSourceWithMediaAsset(@NonNull Messages.MediaAssetMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId().longValue());
        Messages.LongValueMessage result = wrapLong(ErrorCodes.SUCCESS);
        try {
            int drmType = DrmParams.parseDrmType(msg.getIntParams());
            String videoUrl = DrmParams.getVideoUrl(msg.getStringParams());
            String certificateUrl = DrmParams.getCertificateUrl(msg.getStringParams());
            String contentKeyUrl = DrmParams.getContentKeyUrl(msg.getStringParams());
            ITPMediaDRMAsset drmAsset = TPMediaCompositionFactory.createMediaDRMAsset(drmType, videoUrl);
            drmAsset.setDrmProperty("drm_property_provision_url", certificateUrl);
            drmAsset.setDrmProperty("drm_property_license_url", contentKeyUrl);
            // DRM type 0 additionally asks for L1 security
            if (drmType == 0) {
                drmAsset.setDrmProperty("drm_property_use_l1", "1");
            }
            bridge.getPlayer().setDataSource(drmAsset);
        } catch (IllegalArgumentException ex) {
            result.setValue(ErrorCodes.ILLEGAL_ARGUMENT);
        } catch (IllegalStateException ex) {
            result.setValue(ErrorCodes.ILLEGAL_STATE);
        }
        return result;
    }

    @Override
    public void setVolume(Messages.TextureDoubleMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.setVolume(arg.getValue().floatValue());
    }

    @Override
    public void setVolumeUiVisbible(Messages.TextureBoolMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.setAudioFocusEnabled(arg.getValue());
    }

    @Override
    public void requestAudioFocus(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.requestAudioFocus(PluginContext.getContext(this.pluginContext));
    }

    /**
     * Maps type codes to TPOptionalParam builders, after converting the key with
     * ValueConverter.toParamKey: 1 is boolean, 2 is long, 3 is string, 4 is int queue, 5 is string
     * queue, 6 is float and 7 is object. Types 2, 3 and 6 also read "param1" and "param2" besides
     * "value". Any other code leaves the result null.
     */
    public final TPOptionalParam buildOptionalParam(Messages.OptionalParamMessage msg) {
        long paramKey = msg.getKey().longValue();
        int keyValue = ValueConverter.toParamKey(paramKey);
        int type = msg.getType().intValue();
        TPOptionalParam optionalParam = null;
        switch (type) {
            case 1: {
                Boolean boolValue = (Boolean) msg.getValueMap().get("value");
                optionalParam = new TPOptionalParam().buildBoolean(keyValue, boolValue);
                break;
            }
            case 2: {
                long long1 = ValueConverter.toLong(msg.getValueMap().get("value"));
                long long2 = ValueConverter.toLong(msg.getValueMap().get("param1"));
                long long3 = ValueConverter.toLong(msg.getValueMap().get("param2"));
                optionalParam = new TPOptionalParam().buildLong(keyValue, long1, long2, long3);
                break;
            }
            case 3: {
                // String.valueOf on a missing entry yields the text "null". For example, an absent
                // "param2" is passed to the SDK as "null".
                String string1 = String.valueOf(msg.getValueMap().get("value"));
                String string2 = String.valueOf(msg.getValueMap().get("param1"));
                String string3 = String.valueOf(msg.getValueMap().get("param2"));
                optionalParam = new TPOptionalParam().buildString(keyValue, string1, string2, string3);
                break;
            }
            case 4: {
                // A direct cast: a value that is not an int[] throws ClassCastException. The same
                // holds for the String[] cast in case 5.
                int[] ints = (int[]) msg.getValueMap().get("value");
                optionalParam = new TPOptionalParam().buildQueueInt(keyValue, ints);
                break;
            }
            case 5: {
                String[] strings = (String[]) msg.getValueMap().get("value");
                optionalParam = new TPOptionalParam().buildQueueString(keyValue, strings);
                break;
            }
            case 6: {
                float float1 = ValueConverter.toFloat(msg.getValueMap().get("value"));
                float float2 = ValueConverter.toFloat(msg.getValueMap().get("param1"));
                float float3 = ValueConverter.toFloat(msg.getValueMap().get("param2"));
                optionalParam = new TPOptionalParam().buildFloat(keyValue, float1, float2, float3);
                break;
            }
            case 7: {
                Object object = msg.getValueMap().get("value");
                optionalParam = new TPOptionalParam().buildObject(keyValue, object);
                break;
            }
        }
        return optionalParam;
    }

    @Override
    public Messages.LongValueMessage play(Messages.TextureMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId());
        bridge.resumeIfPaused();
        return wrapLong(0);
    }

    /**
     * A missing width or height becomes 0. The download parameter list must be non-null. Entries
     * that are not maps are skipped, and each map gives a file id and a download type.
     */
    public TPVideoInfo buildVideoInfo(Messages.VideoInfoMessage videoInfo) {
        TPVideoInfo.Builder builder = new TPVideoInfo.Builder();
        builder.fileId(videoInfo.getDownloadFileId());
        Long width = videoInfo.getWidth();
        Long height = videoInfo.getHeight();
        builder.size(width != null ? width.longValue() : 0L,
                height != null ? height.longValue() : 0L);
        ArrayList<TPDownloadParamData> downloadList = new ArrayList<>();
        for (Object item : videoInfo.getDownloadParamList()) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<String, Object> entry = (Map<String, Object>) item;
            Object fileId = entry.get("downloadFileID");
            Object dlType = entry.get("dlType");
            TPDownloadParamData param = new TPDownloadParamData(
                    fileId == null ? null : (String) fileId,
                    dlType == null ? 0 : (int) dlType);
            downloadList.add(param);
        }
        builder.downloadParamList(downloadList);
        return builder.build();
    }

    @Override
    public Messages.StringValueMessage getPropertyString(Messages.TextureLongMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId());
        Messages.StringValueMessage result = new Messages.StringValueMessage();
        result.setValue(bridge.getPlayer().getPropertyString(msg.getValue().intValue()));
        return result;
    }

    @Override
    public void setReportInfo(Messages.TextureLongMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.setReportType(arg.getValue().intValue());
    }

    @NonNull
    @Override
    public Messages.BoolValueMessage getNewReportEnable() {
        boolean ret = TPPlayerConfig.getNewReportEnable();
        return new Messages.BoolValueMessage.Builder().setValue(ret).build();
    }

    @Override
    public void stopAsync(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.getPlayer().stopAsync();
    }

    @Override
    public void setPlaySpeedRatio(Messages.TextureDoubleMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        bridge.getPlayer().setPlaySpeedRatio(arg.getValue().floatValue());
    }

    @Override
    public Messages.LongValueMessage setDataSourceWithHttpHeader(Messages.HttpDataSourceMessage msg) {
        VideoPlayerBridge bridge = this.players.get(msg.getTextureId());
        Messages.LongValueMessage result = wrapLong(ErrorCodes.SUCCESS);
        try {
            bridge.getPlayer().setDataSource(msg.getDataSource(), msg.getHttpHeader());
        } catch (IllegalArgumentException ex) {
            result.setValue(ErrorCodes.ILLEGAL_ARGUMENT);
        } catch (IllegalStateException ex) {
            result.setValue(ErrorCodes.ILLEGAL_STATE);
        }
        return result;
    }

    @Override
    public Messages.LongValueMessage currentState(Messages.TextureMessage arg) {
        VideoPlayerBridge bridge = this.players.get(arg.getTextureId());
        Messages.LongValueMessage result = new Messages.LongValueMessage();
        result.setValue((long) bridge.getPlayer().getCurrentState());
        return result;
    }

    @Override
    public void setUpcInfo(Messages.UpcMessage arg) {
        TPPlayerMgr.setUpcInfo(arg.getUserUpc(), arg.getUserUpcState().intValue());
    }

    @Override
    public void setProxyServiceType(Messages.LongValueMessage arg) {
        TPPlayerMgr.setProxyServiceType(arg.getValue().intValue());
    }

    @Override
    public Messages.DoubleValueMessage maxPlaySpeedRatio(Messages.TextureMessage arg) {
        return null;
    }

    @Override
    public void setOutNetIp(Messages.StringValueMessage arg) {
        TPPlayerMgr.setOutNetIP(arg.getValue());
    }

    @Override
    public Messages.StringValueMessage thumbPlayerVersion() {
        return wrapString(TPPlayerMgr.getThumbPlayerVersion());
    }

    @Override
    public void initialize() {
        this.releaseAllPlayers();
    }

    @Override
    public void setUserInfo(Messages.UserInfoMessage arg) {
        TPPlayerMgr.setUserInfo(arg.getUin(), arg.getIsVip());
    }

    @Override
    public void setProxyEnable(Messages.BoolValueMessage arg) {
        TPPlayerMgr.setProxyEnable(arg.getValue());
    }
}
