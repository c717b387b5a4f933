// Stand-in for the TDF rendering engine (a native renderer that can't be had): holds the Java-side
// registries the app's code reaches and no native engine; it is "alive" until destroyed.
package com.tencent.tdf;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.lifecycle.LifecycleOwner;

import com.tencent.tdf.channel.ChannelRegistry;
import com.tencent.tdf.embed.EmbeddedViewController;
import com.tencent.tdf.embed.EmbeddedViewFactory;
import com.tencent.tdf.filepicker.FilePickerChannel;

import java.util.HashMap;
import java.util.Map;

public class TDFEngine {
    private final Context context;
    private final TDFEngineConfig config;
    private final TDFJNI jni;
    private final ChannelRegistry channelRegistry = new ChannelRegistry();
    private final FilePickerChannel filePickerChannel = new FilePickerChannel();
    private final PipelineDriver pipelineDriver = new PipelineDriver();
    private final EmbeddedViewFactoryRegister factoryRegister = new EmbeddedViewFactoryRegister();
    private boolean alive = true;

    public TDFEngine(Context context, LifecycleOwner lifecycleOwner, TDFEngineConfig config) {
        this.context = context;
        this.config = config == null ? new TDFEngineConfig() : config;
        this.jni = new TDFJNI(context, this);
    }

    public TDFJNI getTDFJNI() {
        return jni;
    }

    /**
     * What the native engine does once an application it runs is ready: calls the host's
     * onEngineReady(), if it has one, on the platform thread.
     */
    public void postEngineReady() {
        com.tencent.tdf.utils.PlatformThread.post(() -> {
            try {
                getClass().getMethod("onEngineReady").invoke(this);
            } catch (NoSuchMethodException ignored) {
                // a host without the callback
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** No native shell stands behind this engine. */
    public long getNativeEnginePtr() {
        return -1L;
    }

    public boolean isEngineAlive() {
        return alive;
    }

    public ChannelRegistry getChannelRegistry() {
        return channelRegistry;
    }

    public FilePickerChannel getFilePickerChannel() {
        return filePickerChannel;
    }

    public PipelineDriver getPipelineDriver() {
        return pipelineDriver;
    }

    public EmbeddedViewFactoryRegister getEmbeddedViewFactoryRegister() {
        return factoryRegister;
    }

    /** Creates the embedded view of a registered type; null for a type nobody registered. */
    public EmbeddedViewController createEmbeddedViewController(String type, HashMap<String, String> props) {
        EmbeddedViewFactory factory = factoryRegister.factories.get(type);
        return factory == null ? null : new EmbeddedViewController(factory.create(context, props));
    }

    public void updateGestureInfo(long rootView, boolean hasGesture, int eventMode, int motionEventId,
                                  int xOffset, int yOffset, int gestureFlags) {
    }

    public InputConnection createInputConnection(EditorInfo editorInfo) {
        return null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        alive = false;
    }

    public static class EmbeddedViewFactoryRegister {
        final Map<String, EmbeddedViewFactory> factories = new HashMap<>();

        public void registerEmbeddedViewFactory(String type, EmbeddedViewFactory factory) {
            factories.put(type, factory);
        }
    }

    public static class PipelineDriver {
        public void start(long enginePtr) {
        }

        public void stop() {
        }
    }
}
