/*
 * Bridges the video player's Flutter channels to Java interfaces by reflection. setUp registers
 * one MethodChannel per API. On each call it finds the interface method of the same name, turns
 * the arguments into Java values through decode, invokes the api and sends the result back through
 * encode. Message classes are plain field holders: decode fills their private fields from a map
 * keyed by field name, and encode reads them back into such a map, so the Java field names are the
 * wire keys. Numbers are widened to the declared Long or Double because the codec may deliver
 * smaller boxed types.
 */
package app.model;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video player's channel API, in pigeon's form: PlayerApi, MgrApi and PreloadApi, each set up on the
 * channel "dev.flutter.pigeon.NAME" whose method names are the API's. A message travels as the map of its
 * fields; a method of several arguments takes them as a list. A thrown exception answers as an error.
 */
public class Messages {

    /**
     * Its setters let Java code fill a reply without reflection; most other messages have getters
     * only and are filled by decode.
     */
    public static class TextureMessage {
        /**
         * A boxed Long, so a key absent from the incoming map leaves it null.
         */
        private Long textureId;

        public Long getTextureId() { return textureId; }
        public void setTextureId(Long value) { this.textureId = value; }
    }

    /**
     * This is the reply of most PlayerApi calls, and encode sends it as a map with one key,
     * "value".
     */
    public static class LongValueMessage {
        private Long value;

        public Long getValue() { return value; }
        public void setValue(Long value) { this.value = value; }
    }

    public static class DoubleValueMessage {
        private Double value;

        public Double getValue() { return value; }
        public void setValue(Double value) { this.value = value; }
    }

    public static class StringValueMessage {
        private String value;

        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
    }

    public static class BoolValueMessage {
        private Boolean value;

        public Boolean getValue() { return value; }

        /**
         * value has no setter, so outside reflection this Builder is the only way to set it; build
         * hands out the builder's own instance, not a copy.
         */
        public static final class Builder {
            private final BoolValueMessage message = new BoolValueMessage();

            public Builder setValue(Boolean value) {
                message.value = value;
                return this;
            }

            public BoolValueMessage build() {
                return message;
            }
        }
    }

    /**
     * The Texture*Message types pair the player's texture id with one value of the named type.
     */
    public static class TextureStringMessage {
        private Long textureId;
        private String value;

        public Long getTextureId() { return textureId; }
        public String getValue() { return value; }
    }

    public static class TextureDoubleMessage {
        private Long textureId;
        private Double value;

        public Long getTextureId() { return textureId; }
        public Double getValue() { return value; }
    }

    public static class TextureLongMessage {
        private Long textureId;
        private Long value;

        public Long getTextureId() { return textureId; }
        public Long getValue() { return value; }
    }

    public static class TextureBoolMessage {
        private Long textureId;
        private Boolean value;

        public Long getTextureId() { return textureId; }
        public Boolean getValue() { return value; }
    }

    /**
     * positionMs and mode are decoded to Long like textureId, whatever integer type the codec
     * used.
     */
    public static class SeekMessage {
        private Long textureId;
        private Long positionMs;
        private Long mode;

        public Long getTextureId() { return textureId; }
        public Long getPositionMs() { return positionMs; }
        public Long getMode() { return mode; }
    }

    public static class InitMessage {
        private String configStr;
        private Long platform;
        private String cacheDir;
        private String dataDir;

        public String getConfigStr() { return configStr; }
        public Long getPlatform() { return platform; }
        public String getCacheDir() { return cacheDir; }
        public String getDataDir() { return dataDir; }
    }

    public static class DeviceMessage {
        private String guid;
        private Long platform;

        public String getGuid() { return guid; }
        public Long getPlatform() { return platform; }
    }

    public static class LogEventMessage {
        private Boolean enable;
        private Long logLevel;

        public Boolean getEnable() { return enable; }
        public Long getLogLevel() { return logLevel; }
    }

    /**
     * isLoopback and the two positions are decoded independently, and absent keys stay null.
     */
    public static class LoopbackMessage {
        private Long textureId;
        private Boolean isLoopback;
        private Long startPositionMs;
        private Long endPositionMs;

        public Long getTextureId() { return textureId; }
        public Boolean getIsLoopback() { return isLoopback; }
        public Long getStartPositionMs() { return startPositionMs; }
        public Long getEndPositionMs() { return endPositionMs; }
    }

    public static class AssetSourceMessage {
        private Long textureId;
        private String asset;
        private String uri;
        private String packageName;

        public Long getTextureId() { return textureId; }
        public String getAsset() { return asset; }
        public String getUri() { return uri; }
        public String getPackageName() { return packageName; }
    }

    public static class MediaAssetMessage {
        private Long textureId;
        /**
         * Object values are not widened: decode leaves them as the codec sent them, Integer or
         * Long.
         */
        private Map<String, Object> intParams;
        /**
         * decode copies the string keys and values into a new HashMap.
         */
        private Map<String, String> stringParams;

        public Long getTextureId() { return textureId; }
        public Map<String, Object> getIntParams() { return intParams; }
        public Map<String, String> getStringParams() { return stringParams; }
    }

    public static class HttpDataSourceMessage {
        private Long textureId;
        private String dataSource;
        private Map<String, String> httpHeader;

        public Long getTextureId() { return textureId; }
        public String getDataSource() { return dataSource; }
        public Map<String, String> getHttpHeader() { return httpHeader; }
    }

    public static class VideoInfoMessage {
        private Long textureId;
        private String downloadFileId;
        private Long width;
        private Long height;
        /**
         * This is a List<Object>, so its entries stay raw maps and are not decoded into
         * DownloadParamsMessage.
         */
        private List<Object> downloadParamList;

        public Long getTextureId() { return textureId; }
        public String getDownloadFileId() { return downloadFileId; }
        public Long getWidth() { return width; }
        public Long getHeight() { return height; }
        public List<Object> getDownloadParamList() { return downloadParamList; }
    }

    public static class VideoSourceMessage {
        private Long textureId;
        private String defUrl;
        private Long defId;
        private Long mode;
        private Map<String, String> httpHeader;
        /**
         * A nested map here becomes a VideoInfoMessage, because the field's type is a message
         * class.
         */
        private VideoInfoMessage videoInfo;

        public Long getTextureId() { return textureId; }
        public String getDefUrl() { return defUrl; }
        public Long getDefId() { return defId; }
        public Long getMode() { return mode; }
        public Map<String, String> getHttpHeader() { return httpHeader; }
        public VideoInfoMessage getVideoInfo() { return videoInfo; }
    }

    public static class OptionalParamMessage {
        private Long textureId;
        private Long key;
        private Long type;
        /**
         * Like intParams, valueMap keeps the value types the codec delivered.
         */
        private Map<String, Object> valueMap;

        public Long getTextureId() { return textureId; }
        public Long getKey() { return key; }
        public Long getType() { return type; }
        public Map<String, Object> getValueMap() { return valueMap; }
    }

    public static class UpcMessage {
        private String userUpc;
        private Long userUpcState;

        public String getUserUpc() { return userUpc; }
        public Long getUserUpcState() { return userUpcState; }
    }

    public static class UserInfoMessage {
        private String uin;
        private Boolean isVip;

        public String getUin() { return uin; }
        public Boolean getIsVip() { return isVip; }
    }

    /**
     * Decoded from a map when passed to PreloadApi; every field is optional and stays null when
     * its key is missing.
     */
    public static class DownloadParamsMessage {
        private String downloadFileId;
        private Long dlType;
        private String url;
        private List<String> backUrl;
        private Long taskType;
        private String vid;
        private List<String> urlCdnIdList;
        /**
         * Each inner map is decoded as Map<String, String>, so every level is a new collection.
         */
        private List<Map<String, String>> urlCdnIdHttpHeaderList;
        private Long urlExpireTime;
        private Long fileSize;
        private Long fileDuration;
        private String playDefinition;
        private String currentFormat;
        private Long currentFormatId;
        /**
         * These values are widened to Long, unlike the Object-typed maps.
         */
        private Map<String, Long> formatInfo;
        private Boolean isCharge;
        private Boolean needEncryptCache;
        private Long starTimeMs;
        private Long endTimeMs;
        private Long clipCount;
        private Long clipNo;
        private String fileMd5;
        private String base;
        private String linkVid;
        private String m3u8;
        private Long timestamp;
        private Long p2pFlag;
        private String testId;
        private String flowId;
        private Long preloadSize;
        private Long preloadDuration;
        private String savePath;
        private Boolean isOffline;
        private Long exceptDelayMs;
        private String nonce;
        private String deckey;
        private String random;
        /**
         * These lists and extInfoMap hold Object entries, so their contents pass through
         * unchanged.
         */
        private List<Object> defInfoList;
        private List<Object> secondaryM3u8List;
        private Long bandwidthLevel;
        private Map<String, Object> extInfoMap;

        public String getDownloadFileId() { return downloadFileId; }
        public Long getDlType() { return dlType; }
        public String getUrl() { return url; }
        public List<String> getBackUrl() { return backUrl; }
        public Long getTaskType() { return taskType; }
        public String getVid() { return vid; }
        public List<String> getUrlCdnIdList() { return urlCdnIdList; }
        public List<Map<String, String>> getUrlCdnIdHttpHeaderList() { return urlCdnIdHttpHeaderList; }
        public Long getUrlExpireTime() { return urlExpireTime; }
        public Long getFileSize() { return fileSize; }
        public Long getFileDuration() { return fileDuration; }
        public String getPlayDefinition() { return playDefinition; }
        public String getCurrentFormat() { return currentFormat; }
        public Long getCurrentFormatId() { return currentFormatId; }
        public Map<String, Long> getFormatInfo() { return formatInfo; }
        public Boolean getIsCharge() { return isCharge; }
        public Boolean getNeedEncryptCache() { return needEncryptCache; }
        public Long getStarTimeMs() { return starTimeMs; }
        public Long getEndTimeMs() { return endTimeMs; }
        public Long getClipCount() { return clipCount; }
        public Long getClipNo() { return clipNo; }
        public String getFileMd5() { return fileMd5; }
        public String getBase() { return base; }
        public String getLinkVid() { return linkVid; }
        public String getM3u8() { return m3u8; }
        public Long getTimestamp() { return timestamp; }
        public Long getP2pFlag() { return p2pFlag; }
        public String getTestId() { return testId; }
        public String getFlowId() { return flowId; }
        public Long getPreloadSize() { return preloadSize; }
        public Long getPreloadDuration() { return preloadDuration; }
        public String getSavePath() { return savePath; }
        public Boolean getIsOffline() { return isOffline; }
        public Long getExceptDelayMs() { return exceptDelayMs; }
        public String getNonce() { return nonce; }
        public String getDeckey() { return deckey; }
        public String getRandom() { return random; }
        public List<Object> getDefInfoList() { return defInfoList; }
        public List<Object> getSecondaryM3u8List() { return secondaryM3u8List; }
        public Long getBandwidthLevel() { return bandwidthLevel; }
        public Map<String, Object> getExtInfoMap() { return extInfoMap; }
    }

    /**
     * Texture-addressed player calls. The channel's method name must match the Java name exactly;
     * for example, a call "play" runs play(TextureMessage).
     */
    public interface PlayerApi {
        void initialize();
        /**
         * Takes no argument, so whatever the call sends is ignored, and the reply is encoded as a
         * map with "textureId".
         */
        @NonNull TextureMessage create();
        void dispose(@NonNull TextureMessage arg);
        @NonNull LongValueMessage setDataSource(@NonNull TextureStringMessage arg);
        @NonNull LongValueMessage setDataSourceWithHttpHeader(@NonNull HttpDataSourceMessage arg);
        @NonNull LongValueMessage setDataSourceWithAsset(@NonNull AssetSourceMessage arg);
        @NonNull LongValueMessage setDataSourceWithMediaAsset(@NonNull MediaAssetMessage arg);
        @NonNull LongValueMessage prepareAsync(@NonNull TextureMessage arg);
        @NonNull LongValueMessage play(@NonNull TextureMessage arg);
        @NonNull LongValueMessage pause(@NonNull TextureMessage arg);
        @NonNull LongValueMessage stop(@NonNull TextureMessage arg);
        /**
         * void methods answer with a null success once they return.
         */
        void stopAsync(@NonNull TextureMessage arg);
        @NonNull LongValueMessage reset(@NonNull TextureMessage arg);
        @NonNull LongValueMessage seekTo(@NonNull TextureLongMessage arg);
        @NonNull LongValueMessage seekToWithMode(@NonNull SeekMessage arg);
        @NonNull LongValueMessage setLoopback(@NonNull TextureBoolMessage arg);
        @NonNull LongValueMessage setLoopbackWithStartAndEnd(@NonNull LoopbackMessage arg);
        void setOutputMute(@NonNull TextureBoolMessage arg);
        void setAudioGainRatio(@NonNull TextureDoubleMessage arg);
        void setAudioNormalizeVolumeParams(@NonNull TextureStringMessage arg);
        void setPlaySpeedRatio(@NonNull TextureDoubleMessage arg);
        /**
         * Not marked NonNull, so a null return is sent as a null success.
         */
        DoubleValueMessage maxPlaySpeedRatio(@NonNull TextureMessage arg);
        @NonNull LongValueMessage setPlayerOptionalParam(@NonNull OptionalParamMessage arg);
        @NonNull LongValueMessage setVideoInfo(@NonNull VideoInfoMessage arg);
        void switchDefinition(@NonNull VideoSourceMessage arg);
        @NonNull LongValueMessage videoWidth(@NonNull TextureMessage arg);
        @NonNull LongValueMessage videoHeight(@NonNull TextureMessage arg);
        @NonNull LongValueMessage durationMs(@NonNull TextureMessage arg);
        @NonNull LongValueMessage currentPositionMs(@NonNull TextureMessage arg);
        @NonNull LongValueMessage playableDurationMs(@NonNull TextureMessage arg);
        @NonNull LongValueMessage currentState(@NonNull TextureMessage arg);
        @NonNull LongValueMessage getPropertyLong(@NonNull TextureLongMessage arg);
        @NonNull StringValueMessage getPropertyString(@NonNull TextureLongMessage arg);
        void captureVideo(@NonNull TextureMessage arg);
        void setReportInfo(@NonNull TextureLongMessage arg);
        void setVolume(@NonNull TextureDoubleMessage arg);
        @NonNull DoubleValueMessage volume(@NonNull TextureMessage arg);
        void setVolumeUiVisbible(@NonNull TextureBoolMessage arg);
        void requestAudioFocus(@NonNull TextureMessage arg);
        void abandonAudioFocus(@NonNull TextureMessage arg);

        /**
         * Passing null removes the PlayerApi handler.
         */
        static void setUp(BinaryMessenger messenger, PlayerApi api) {
            Messages.setUp(messenger, "PlayerApi", PlayerApi.class, api);
        }
    }

    /**
     * Calls here carry no texture id.
     */
    public interface MgrApi {
        void initSdk(@NonNull DeviceMessage arg);
        void setProxyConfig(@NonNull InitMessage arg);
        @NonNull StringValueMessage playerCoreVersion();
        @NonNull StringValueMessage downloadProxyVersion();
        @NonNull StringValueMessage thumbPlayerVersion();
        void setLogEventEnable(@NonNull LogEventMessage arg);
        void setNewReport(@NonNull BoolValueMessage arg);
        @NonNull BoolValueMessage getNewReportEnable();
        void setUpcInfo(@NonNull UpcMessage arg);
        void setProxyServiceType(@NonNull LongValueMessage arg);
        void setOutNetIp(@NonNull StringValueMessage arg);
        void setUserInfo(@NonNull UserInfoMessage arg);
        void setProxyEnable(@NonNull BoolValueMessage arg);

        /**
         * Passing null removes the MgrApi handler.
         */
        static void setUp(BinaryMessenger messenger, MgrApi api) {
            Messages.setUp(messenger, "MgrApi", MgrApi.class, api);
        }
    }

    /**
     * Its methods take several plain arguments, which the Dart side sends as one list in parameter
     * order.
     */
    public interface PreloadApi {
        /**
         * A playerId that fits in 32 bits arrives as an Integer and is widened to Long by decode.
         */
        @NonNull Long createPreloadManager(@NonNull Long playerId);
        void releasePreloadManager(@NonNull Long playerId);
        /**
         * downloadParams arrives as a map and becomes a DownloadParamsMessage, and a list of three
         * arguments leaves headers null.
         */
        @NonNull Long startPreload(@NonNull Long playerId, @NonNull String url, @NonNull DownloadParamsMessage downloadParams, Map<String, String> headers);
        /**
         * Each map in params is decoded into its own DownloadParamsMessage.
         */
        @NonNull Long startClipPreload(@NonNull Long playerId, @NonNull String key, @NonNull List<DownloadParamsMessage> params);
        void stopPreload(@NonNull Long playerId, @NonNull Long preloadId);
        void pushEvent(@NonNull Long playerId, @NonNull Long eventId);
        @NonNull Boolean isServiceAvailable(@NonNull Long playerId);
        /**
         * Long, Boolean and String results go to the codec unchanged.
         */
        @NonNull String errorCodeString(@NonNull Long playerId, @NonNull Long errCode);

        /**
         * Passing null removes the PreloadApi handler.
         */
        static void setUp(BinaryMessenger messenger, PreloadApi api) {
            Messages.setUp(messenger, "PreloadApi", PreloadApi.class, api);
        }
    }

    /** Sets api (null: none) up on "dev.flutter.pigeon." + name: each call runs the api's method of its name. */
    static void setUp(BinaryMessenger messenger, String name, Class<?> type, Object api) {
        // Example: name "MgrApi" gives channel "dev.flutter.pigeon.MgrApi". The default standard
        // codec is what delivers the maps, lists and boxed numbers that decode expects.
        MethodChannel channel = new MethodChannel(messenger, "dev.flutter.pigeon." + name);
        if (api == null) {
            // With no handler the channel stops answering, and a later setUp on the same name
            // installs a handler again.
            channel.setMethodCallHandler(null);
            return;
        }
        // MethodChannel handlers run on the platform thread by default, so every api method runs
        // there.
        channel.setMethodCallHandler((call, result) -> {
            // Methods are looked up on every call; the interfaces have no overloads, so a name
            // picks exactly one method.
            for (Method method : type.getMethods()) {
                // The static setUp is skipped, so a call named "setUp" falls through to
                // notImplemented.
                if (!method.getName().equals(call.method) || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Type[] types = method.getGenericParameterTypes();
                // A List is spread over the parameters, and any other value, null or a single map
                // included, becomes the only argument.
                List<?> args = call.arguments instanceof List ? (List<?>) call.arguments : Collections.singletonList(call.arguments);
                // Zero-parameter methods such as initialize take nothing, whatever arguments came.
                Object[] values = new Object[types.length];
                try {
                    for (int i = 0; i < types.length; i++) {
                        // Missing trailing arguments are passed as null.
                        values[i] = decode(i < args.size() ? args.get(i) : null, types[i]);
                    }
                    // A void method's invoke returns null, which is sent as a null success.
                    result.success(encode(method.invoke(api, values)));
                } catch (InvocationTargetException e) {
                    // The api's own exception arrives wrapped. Its simple class name becomes the
                    // error code, for example "IllegalStateException", and its toString becomes
                    // the message.
                    result.error(e.getCause().getClass().getSimpleName(), e.getCause().toString(), null);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // Failures outside the api call, such as a ClassCastException in decode or an
                    // IllegalArgumentException from invoke, are reported under their own class
                    // name.
                    result.error(e.getClass().getSimpleName(), e.toString(), null);
                }
                // Only the first name match is tried, even when it fails.
                return;
            }
            // Reached only when no non-static method has the call's name, and the Dart side then
            // sees the method as not implemented.
            result.notImplemented();
        });
    }

    /** A channel value as the type given: numbers widened, maps of a message's fields made into it. */
    static Object decode(Object value, Type type) throws ReflectiveOperationException {
        // For List<...> and Map<...> the raw class is List or Map, and type keeps the type
        // arguments for their elements.
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        // Null stays null whatever the type, so absent values end up null, not 0 or false.
        if (value == null) {
            return null;
        } else if (raw == Long.class) {
            // The codec sends small whole numbers as Integer, so Integer 7 becomes 7L; a
            // non-number throws ClassCastException, which setUp reports as an error.
            return ((Number) value).longValue();
        } else if (raw == Double.class) {
            // Any Number fits; for example, Integer 1 becomes 1.0.
            return ((Number) value).doubleValue();
        } else if (raw.getDeclaringClass() == Messages.class && !raw.isInterface()) {
            // Nested interfaces such as PlayerApi are excluded. A message is built through its
            // implicit public no-argument constructor and then filled field by field.
            Object message = raw.getDeclaredConstructor().newInstance();
            for (Field field : raw.getDeclaredFields()) {
                field.setAccessible(true);
                // Each field takes the entry of its own name, decoded by its declared type;
                // missing keys leave null and extra keys are ignored. For example, {textureId: 3,
                // value: true} gives a TextureBoolMessage with 3L and true.
                field.set(message, decode(((Map<?, ?>) value).get(field.getName()), field.getGenericType()));
            }
            return message;
        } else if (value instanceof List && type instanceof ParameterizedType) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                // Elements are decoded by the list's type argument into a new ArrayList.
                list.add(decode(item, ((ParameterizedType) type).getActualTypeArguments()[0]));
            }
            return list;
        } else if (value instanceof Map && type instanceof ParameterizedType) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Only values are decoded, by the second type argument, and keys stay as sent.
                map.put(entry.getKey(), decode(entry.getValue(), ((ParameterizedType) type).getActualTypeArguments()[1]));
            }
            return map;
        }
        // Strings, Booleans and Object-typed values pass through unchanged.
        return value;
    }

    /** A message as the map of its fields, for the channel; other values as they are. */
    static Object encode(Object value) throws IllegalAccessException {
        // Only nested classes of Messages become maps, while numbers, strings, booleans and null
        // go to the codec as they are.
        if (value == null || value.getClass().getDeclaringClass() != Messages.class) {
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        for (Field field : value.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            // A field that holds a message is itself turned into a map, as for
            // VideoSourceMessage's videoInfo. The keys are the same Java field names that decode
            // reads.
            map.put(field.getName(), encode(field.get(value)));
        }
        return map;
    }
}
