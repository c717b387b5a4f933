/*
 * Wraps a native sheet library: the class loads it, and callers must call initialize with a
 * Context before initAndCreateSDK will create an SDK instance. initAndCreateSDK gets a native SDK
 * id, asks native code for the manager tied to that id and stores the id on it. Later calls
 * (getView, destroySheetSDK) pass that id back to native code. createTDFEngine builds a TDF engine
 * driven by a lifecycle owner this class controls.
 */
package com.tencent.SheetInterface;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tencent.tdf.TDFEngine;
import com.tencent.tdf.TDFEngineConfig;
import com.tencent.tdf.embed.EmbeddedViewFactory;
import com.tencent.tdf.view.TDFView;

public final class SheetInterfaceManager {
    private static String TAG = "SheetInterfaceManager";

    static {
        Log.e(TAG, "load sheet_interface");
        // Runs once when the class is initialized, so the library is loaded before any native
        // method here is called.
        System.loadLibrary("sheet_interface");
    }

    private Context mContext;
    private TDFEngine mEngine;
    /**
     * Stays -1 until initAndCreateSDK stores the id from nativeCreateSDK; getView passes it
     * through as is.
     */
    private long mSdkId = -1;

    /**
     * Static, so shared by all managers; only initialize sets it.
     */
    static boolean mInit = false;

    private TDFLifecycle lifecycleOwner;

    private native static long nativeCreateSDK();

    private native static void injectGlobalContext(Context ctx);

    private native static void nativeDestroySDK(long sdkId);

    private native static SheetInterfaceManager getManagerfromSdkId(long sdkId);

    private SheetInterfaceManager(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 销毁sheet sdk
     *
     * @param sdkId sdkId
     */
    public void destroySheetSDK(final long sdkId) {
        nativeDestroySDK(sdkId);
    }

    /**
     * 初始化sdk engine
     *
     * @return engine
     */
    private TDFEngine createTDFEngine() {
        lifecycleOwner = new TDFLifecycle();
        // The owner is moved to STARTED before the engine is built, so the engine receives an
        // already started lifecycle.
        lifecycleOwner.mRegistry.setCurrentState(Lifecycle.State.STARTED);
        TDFEngineConfig config = new TDFEngineConfig();
        config.treatsMouseAsFinger = true;
        mEngine = new TDFEngine(mContext, lifecycleOwner, config);
        return mEngine;
    }

    /**
     * 销毁tdf engine
     *
     * @param mSdkId mEngineId
     */
    private void destroyTDFEngine(long mSdkId) {
        // Needs createTDFEngine to have run first, or lifecycleOwner is null and this throws; the
        // parameter is not read.
        lifecycleOwner.mRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        lifecycleOwner = null;
    }

    public static SheetInterfaceManager initAndCreateSDK() {
        if (!mInit) {
            Log.e(TAG, "call initialize first");
            return null;
        }
        long sdk = nativeCreateSDK();

        // The instance comes from native code, looked up by the new id, not from the private
        // constructor.
        SheetInterfaceManager manager = getManagerfromSdkId(sdk);
        manager.mSdkId = sdk;

        return manager;
    }

    public void registerEmbeddedViewFactory(String viewType, EmbeddedViewFactory factory) {
        // Does nothing while no engine has been created.
        if (mEngine != null) {
            mEngine.getEmbeddedViewFactoryRegister().registerEmbeddedViewFactory(viewType, factory);
        }
    }

    /**
     * Initialize the SDK.
     */
    public static void initialize(Context context) {
        injectGlobalContext(context);
        mInit = true;
    }

    public class TDFLifecycle implements LifecycleOwner {

        private LifecycleRegistry mRegistry;

        private TDFLifecycle() {
            mRegistry = new LifecycleRegistry(this);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return mRegistry;
        }
    }

    private native TDFView getTDFView(long sdkId);


    public long getSdkId() {
        return mSdkId;
    }

    public TDFView getView(){
        return getTDFView(mSdkId);
    }
}
