/*
 * Wraps one player instance for Flutter. Player callbacks become maps with an "event" key, written
 * to a shared EventBuffer whose sink is attached by the channel's stream handler. The constructor
 * creates the player, binds a surface built from the texture entry, registers the callbacks and
 * sets up audio focus; release undoes these steps. Some events go out on the callback thread,
 * while frame, volume, report, focus and capture events are first posted to the main looper. A
 * rotation value taken from player info decides whether later size changes resize the texture
 * buffer and replace the surface.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPCaptureCallBack;
import com.tencent.thumbplayer.api.TPCaptureParams;
import com.tencent.thumbplayer.api.TPPlayerFactory;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPSubtitleFrameBuffer;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.report.TPLiveReportInfo;
import com.tencent.thumbplayer.api.report.TPVodReportInfo;
import com.tencent.thumbplayer.api.reportv2.ITPExtendReportController;
import com.tencent.thumbplayer.api.reportv2.ITPReportChannelListener;
import com.tencent.thumbplayer.utils.TPLogUtil;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.media.AudioFocusManager;
import app.media.EventBuffer;
import app.media.ObjectMapper;

public final class VideoPlayerBridge {

    private final ITPPlayer player;
  
    private TextureRegistry.SurfaceTextureEntry textureEntry;
    private EventChannel eventChannel;
    private Surface surface;
    private AudioFocusManager audioFocus;
    /**
     * Every event in this class goes through this buffer; its sink is set and cleared by the
     * stream handler from setupSurface.
     */
    private final EventBuffer eventSender=new EventBuffer();
    /**
     * Built once per bridge and holds the bridge only weakly.
     */
    private final ITPReportChannelListener reportListener = new ReportEventListener(this);
    /**
     * Set by the prepared callback and never reset; release uses it to decide whether stop is
     * needed.
     */
    boolean prepared = false;

    /**
     * -1 until info 204 arrives; updateBufferSize does nothing while it is -1 or 102.
     */
    private int rotation = -1;

    private final Handler handler;

    private void dispatchVolume(float volume){
        notifyVolumeChanged(volume);
    }

    private void postVolume(float volume){
        // Each volume change is handed to the main looper before the event is emitted.
        new Handler(Looper.getMainLooper()).post(()->dispatchVolume(volume));
    }
    public void initAudioFocus(Context context) {
        // A second call keeps the existing manager, so the receiver is registered only once.
        if(audioFocus!=null){
            //already init
            return;
        }

        audioFocus = new AudioFocusManager(context);
        audioFocus.setOnAudioFocusChangeListener(focusChange -> onAudioFocusChange(focusChange));
        audioFocus.registerVolumeReceiver();

        audioFocus.setVolumeListener(volume->postVolume(volume));
    }

    public void initListeners(){
        TPLogUtil.i("VideoPlayer", "setup initListener");
 
        // The lambda parameters shadow the player field, so the notify methods read this.player
        // for size, duration and properties.
        player.setOnPreparedListener(player -> notifyPrepared(player));
       
        player.setOnCompletionListener(player -> notifyCompletion(player));
       
        player.setOnErrorListener((player, errorType,errorCode, arg1,arg2) -> notifyError(player, errorType,errorCode,arg1,arg2));
       
        player.setOnInfoListener((player, what, arg1,arg2, obj) -> notifyInfo(player,what, arg1,arg2,obj));
        player.setOnSeekCompleteListener(player -> notifySeekComplete(player));
        player.setOnSubtitleDataListener((iTPPlayer, tpSubtitleData) -> onSubtitleData(iTPPlayer,tpSubtitleData));
        player.setOnSubtitleFrameOutListener((iTPPlayer, tpSubtitleFrameBuffer) -> onSubtitleFrame(iTPPlayer,tpSubtitleFrameBuffer));
        player.setOnAudioFrameOutputListener((iTPPlayer, tpAudioFrameBuffer) -> notifyAudioFrameOut(iTPPlayer,tpAudioFrameBuffer));
        player.setOnVideoFrameOutListener((iTPPlayer, tpVideoFrameBuffer) -> notifyVideoFrameOut(iTPPlayer,tpVideoFrameBuffer));
        player.setOnVideoSizeChangedListener((player, arg1,arg2) -> notifyVideoSizeChanged(player, arg1,arg2));
        player.setOnPlayerStateChangeListener((state, state1) -> notifyStateChange(state, state1));
        player.setOnStopAsyncCompleteListener(player -> notifyStopAsyncComplete(player));


            // The report listener is added only when the player provides an extended report
            // controller.
            ITPExtendReportController extendReportController = player.getExtendReportController();
            if (null != extendReportController) {

                extendReportController.addReportChannelListener(reportListener);

            }
    }

    public VideoPlayerBridge(
            Context flutterApplicationContext,
           EventChannel eventChannel,
           TextureRegistry.SurfaceTextureEntry textureEntry) {
          // Main-looper handler used by ReportEventListener to post report events.
          handler = new Handler(Looper.getMainLooper());
        this.eventChannel = eventChannel;
        this.textureEntry = textureEntry;
        TPLogUtil.i("VideoPlayer", "create MediaPlayer");
        // The player must exist before setupSurface, which calls setSurface on it, and before
        // initListeners registers on it.
        player = TPPlayerFactory.createTPPlayer(flutterApplicationContext);
        setupSurface(eventChannel, textureEntry);
        initListeners();
        // Audio focus is set up last; release, volume and focus methods rely on audioFocus being
        // non-null after construction.
        initAudioFocus(flutterApplicationContext);
    }


    public void pauseIfPlaying() {
        // Acts only when the current state is 5; the player is left as it is in any other state.
        if (player.getCurrentState() == 5) {
            player.pause();
        }
    }


    public void resumeIfPaused() {
        int state = player.getCurrentState();
        // start is called only for states 4, 6, 9 and 7; any other state is ignored.
        if (state == 4
                || state == 6
                || state == 9
                || state == 7) {
            player.start();
        }
    }

    public String saveBitmap(Context context, String imageName, Bitmap bitmap) {
        try {
            // The file is written to the app's private files directory, and MODE_PRIVATE replaces
            // an existing file with the same name.
            FileOutputStream outputStream = context.openFileOutput(imageName, Context.MODE_PRIVATE);
    
            bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
            outputStream.close();
            
            // The path is built from getFilesDir plus the name, which is where openFileOutput
            // wrote the file. On either exception the trace is printed and "" is returned.
            String imagePath = context.getFilesDir() + File.separator + imageName;
            return imagePath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void notifyPrepared(ITPPlayer player) {
        TPLogUtil.i("VideoPlayer", " onPrepared");
        prepared = true;

        final HashMap<String, Object> map = new HashMap<>();

        int width = this.player.getVideoWidth();
        int height =  this.player.getVideoHeight();
        // The degree is read from long property 205 and sent with the size.
        long degree = this.player.getPropertyLong(205);

        map.put("event", "onPrepared");
        map.put("duration",  this.player.getDurationMs());
        map.put("width", width);
        map.put("height", height);
        map.put("degree", degree);
        eventSender.success(map);
    }



    private void notifyCompletion(ITPPlayer player) {
        TPLogUtil.i("VideoPlayer", "onCompletion");
        final HashMap<String, Object> map = new HashMap<>();
        map.put("event", "onCompletion");
        eventSender.success(map);
    }

    private void notifyStateChange(int preState,int currentState){
        final HashMap<String, Object> map = new HashMap<>();
        map.put("event", "onStateChange");
        map.put("preState", preState);
        map.put("currentState", currentState);

        eventSender.success(map);
    }

    private void notifyStopAsyncComplete(ITPPlayer player){
        final HashMap<String, Object> map = new HashMap<>();
        map.put("event", "onStopAsyncComplete");
        eventSender.success(map);
    }

      private void notifyError(ITPPlayer player, int errorType,int errorCode, long arg1,long arg2){
           TPLogUtil.i("VideoPlayer", "onError errorType="+errorType + " errorCode:"+errorCode + " arg1:" + arg1 + " arg2:" + arg2);

           // An error produces two messages in a row: an error on the stream, then an
           // onPlayerError map with the raw codes.
           eventSender.error("VideoError", "Video player had error: error type="+errorType+", errorCode= "+errorCode, null);

           final HashMap<String, Object> map = new HashMap<>();
           map.put("event", "onPlayerError");
           map.put("errorCode", errorCode);
           map.put("errorType", errorType);
           map.put("arg1", arg1);
           map.put("arg2", arg2);
           eventSender.success(map);
      }

    private void notifyInfo(ITPPlayer player, int what, long arg1,long arg2,Object obj){
        TPLogUtil.i("VideoPlayer", "onInfo what="+what + " arg1:" + arg1 + " arg2:" + arg2);

        // Info 204 stores arg1 as the rotation, then re-applies the current video size so
        // updateBufferSize can rebuild the surface with that rotation.
        if (what == 204){
            rotation = (int) arg1;
            updateBufferSize(this.player.getVideoWidth(),  this.player.getVideoHeight());
        }

        Map<String, Object> extraMap = null;
        try {
            // If mapping the payload throws, extraMap stays null and the event is still sent, with
            // a null extraMap.
            extraMap = ObjectMapper.toFieldMap(what, obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            TPLogUtil.e("VideoPlayer", "onInfo what="+what + " arg1:" + arg1 + " arg2:" + arg2 + " TPInfoMsgParserUtils.parse failed!!");
        }

        final HashMap<String, Object> map = new HashMap<>();
        map.put("event","onPlayerInfo");
        map.put("info", what);
        map.put("arg1", arg1);
        map.put("arg2",arg2);
        map.put("extraMap",extraMap);

        eventSender.success(map);
    }

    public static void onSubtitleData(ITPPlayer player, TPSubtitleData data){

    }
    public static void onSubtitleFrame( ITPPlayer player, TPSubtitleFrameBuffer frameBuffer){

    }
    

    private void notifySeekComplete(ITPPlayer player) {
        TPLogUtil.i("VideoPlayer", "ON_SEEK_COMPLETE");
        final HashMap<String, Object> map = new HashMap<>();
        map.put("event","onSeekComplete");
        eventSender.success(map);
    }


    /**
     * Frame-out events carry only their name and go through sendEvent, so they reach Flutter on
     * the main thread.
     */
    private void notifyAudioFrameOut(ITPPlayer player, TPAudioFrameBuffer audioFrame){
        TPLogUtil.i("VideoPlayer", " OnAudioFrameOutput");
        final HashMap<String, Object> map = new HashMap<>();
        map.put("event", "onAudioFrameOut");
        sendEvent(map);
    }

    private void notifyVideoFrameOut(ITPPlayer player, TPVideoFrameBuffer videoFrame){
        TPLogUtil.i("VideoPlayer", " OnVideoFrameOut");
        final HashMap<String, Object> map = new HashMap<>();
        map.put("event", "onVideoFrameOut");
        sendEvent(map);
    }

    private void notifyVideoSizeChanged(ITPPlayer player, long width,long height){
        TPLogUtil.i("VideoPlayer", "onVideoSizeChanged width:" + width + "height:"+height);
        // The buffer is resized before the degree is read and the event is sent, so Flutter hears
        // of the change after the surface is updated.
        updateBufferSize((int) width, (int) height);
        long degree = this.player.getPropertyLong(205);

        final HashMap<String, Object> map = new HashMap<>();
        map.put("event","onVideoSizeChanged");
        map.put("width", width);
        map.put("height",height);
        map.put("degree", degree);
        eventSender.success(map);
    }

    private void onAudioFocusChange(int focusChange){
        // All three kinds of focus loss emit onAudioFocusPause and a gain emits onAudioFocusPlay;
        // any other value sends nothing. Each is posted to the main looper.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                notifyAudioFocusPause();
            });
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                notifyAudioFocusPause();
            });
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                notifyAudioFocusPause();
            });
        }  else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                notifyAudioFocusPlay();
            });

        }
    }

    public void requestAudioFocus(Context context){
        audioFocus.requestAudioFocus();
    }

    public void setVolume(float volume){
            audioFocus.setVolume(volume);
    }
    
    public void notifyAudioFocusPause(){
        final HashMap<String,Object> map = new HashMap<>();

        map.put("event","onAudioFocusPause");
        eventSender.success(map);
    }

    public void notifyAudioFocusPlay(){
        final HashMap<String,Object> map = new HashMap<>();

        map.put("event","onAudioFocusPlay");
        eventSender.success(map);
    }

    public void setAudioFocusEnabled(boolean showUI){
        // The flag is passed straight to the focus manager's setShowUi.
        audioFocus.setShowUi(showUI);
    }

    public void abandonAudioFocus(){
        audioFocus.releaseAudioFocus2();
    }

    public void notifyVolumeChanged(float volume){
        final HashMap<String,Object> map = new HashMap<>();
        map.put("event","onVolumeChanged");
        map.put("volume",volume);
        eventSender.success(map);
    }

    /**
     * Forwards report-channel events to the bridge. The weak reference keeps the report controller
     * from holding the bridge alive; once the bridge is collected, events are only logged.
     */
    public static class ReportEventListener implements ITPReportChannelListener {
        private final WeakReference<VideoPlayerBridge> ownerRef;
        public ReportEventListener(VideoPlayerBridge videoPlayerEx) {
            ownerRef = new WeakReference<>(videoPlayerEx);
        }
        @Override
        public void reportEvent(String reportEvent, @NonNull Map<String, String> reportData) {
            final VideoPlayerBridge owner = ownerRef.get();
            TPLogUtil.i("VideoPlayer", " [reportEvent] " + reportEvent + ": " + reportData);
            if (owner == null) {
                return;
            }

            // The event is posted to the owner's main-looper handler before it is emitted.
            owner.handler.post(()->dispatchReport(reportEvent, reportData, owner));
        }

        public static void dispatchReport(String event,Map reportData, VideoPlayerBridge owner){
            final HashMap<String, Object> map = new HashMap<>();
            map.put("event", "onReportEvent");
            map.put("reportEvent", event);
            map.put("reportData",reportData);
            owner.eventSender.success(map);
        }
    }

    public void setReportType(int reportType) {
        TPLogUtil.i("VideoPlayer", "setReportType"+reportType);
        // 1 selects live report info, while 0 and -1 both select VOD report info; any other value
        // leaves the current getter in place.
        if (reportType == 1){
            player.getReportManager().setReportInfoGetter(new TPLiveReportInfo());
        }else if (reportType == 0){
            player.getReportManager().setReportInfoGetter(new TPVodReportInfo());
        }else if (reportType == -1){
            player.getReportManager().setReportInfoGetter(new TPVodReportInfo());
        }
    }

    public final void setupSurface(EventChannel eventChannel, TextureRegistry.SurfaceTextureEntry textureEntry) {
        TPLogUtil.i("VideoPlayer", "setup MediaPlayer");
        // The sink is stored only while Flutter is listening, and cancelling clears it.
        eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                        eventSender.setListener(eventSink);
                    }

                    @Override
                    public void onCancel(Object arguments) {
                        eventSender.setListener(null);
                    }
                });

        // The first surface wraps the texture at its current buffer size. Later surfaces come from
        // updateBufferSize or recreateSurface.
        surface = new Surface(textureEntry.surfaceTexture());
        player.setSurface(surface);

    }


    public void updateBufferSize(int width, int height) {
        // A zero dimension is logged and ignored, so the buffer is never given a zero size.
        if (width == 0 || height == 0) {
            TPLogUtil.w("VideoPlayer", "updateDefaultBufferSize width:" + width + "height:" + height);
            return;
        }

        // Rebuilding needs a rotation from info 204 other than 102. Example: after info 204 with
        // arg1 90, a 1280×720 size resizes the buffer to 1280×720, releases the old surface and
        // hands the player a new one.
        if(rotation != 102 && rotation != -1){
            textureEntry.surfaceTexture().setDefaultBufferSize(width, height);
            if (surface != null) {
                // The old surface is released before the field is replaced, so it is not left
                // open.
                surface.release();
            }
            surface = new Surface(textureEntry.surfaceTexture());
            player.setSurface(surface);
        }
    }


    public void recreateSurface(){
        // Builds a fresh surface from the same texture entry and hands it to the player.
        surface = new Surface(textureEntry.surfaceTexture());
        if (player != null) {
            player.setSurface(surface);
        }
    }


    public void sendEvent(final HashMap<String,Object> event) {
        // Null events are dropped; all others are posted to the main looper before being emitted.
        if (eventSender != null && event != null) {

            new Handler(Looper.getMainLooper()).post(()->sendEventOnMain(event));
        }
    }

    private void sendEventOnMain(HashMap<String,Object> event) {
        eventSender.success(event);
    }

    public void captureFrame(Context context) {
        // The request fields are all set explicitly: zero width, height and time tolerances, and
        // format 37.
        TPCaptureParams params = new TPCaptureParams();
        params.width = 0;
        params.height = 0;
        params.format = 37;
        params.requestedTimeMsToleranceAfter = 0;
        params.requestedTimeMsToleranceBefore = 0;
        player.captureVideo(params, new TPCaptureCallBack() {

            @Override
            public void onCaptureVideoFailed(int errorCode) {
                // A failure is emitted at once on the callback's thread, without posting to the
                // main looper.
                TPLogUtil.e("VideoPlayer", "capture error:" + errorCode);
                final HashMap<String, Object> map = new HashMap<>();
                map.put("event", "captureVideoFailed");
                map.put("errorCode", errorCode);
                eventSender.success(map);
            }

        
            private void saveCapture(Bitmap bitmap,Context context){
                TPLogUtil.i("VideoPlayer", "capture success："+bitmap.getHeight()+"/"+bitmap.getWidth());
                
                // The millisecond timestamp gives each capture its own file name, for example
                // CaptureImage_12345.png.
                long timestamp = System.currentTimeMillis();

                // If saving fails, imagePath is "" and a success event is still sent with that
                // empty path.
                String imagePath = saveBitmap(context, "CaptureImage_" +  timestamp + ".png", bitmap);
                
                final HashMap<String, Object> map = new HashMap<>();
                map.put("event", "captureVideoSuccess");
                map.put("path", imagePath);
                eventSender.success(map);
            }

        
            @Override
            public void onCaptureVideoSuccess(Bitmap bitmap) {
                // A null bitmap is dropped and no event is sent.
                if (bitmap == null) {
                    return;
                }
               
                // Saving and the success event run on the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    saveCapture(bitmap,context);
                });
            }
        });
    }

    public void release() {
        // stop is called only after a prepared callback. Teardown then runs in this order:
        // texture, stream handler, surface, player, and finally the volume receiver.
        if (prepared && player != null) {
            player.stop();
        }
        textureEntry.release();
        eventChannel.setStreamHandler(null);
        if (surface != null) {
            surface.release();
        }
        if (player != null) {
            player.release();
        }

        audioFocus.unregisterVolumeReceiver();
    }

    public ITPPlayer getPlayer(){
        return player;
    }

    public float getVolume(){
        // The value comes from the audio focus manager, not from the player.
        return audioFocus.getVolumeFraction();
    }

}
