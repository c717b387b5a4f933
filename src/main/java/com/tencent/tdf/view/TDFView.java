/*
 * TDFView is a FrameLayout that hosts a SurfaceView or TextureView, chosen by the view mode. It
 * reports that render surface's creation, resizing and destruction to native code through the
 * bound native pointer. It also pushes viewport metrics (size, density, paddings and insets) to
 * native code as a ByteBuffer. Surface calls go out only after OnBindNativeView has stored a
 * nonzero pointer. When the view is built to receive events, it creates a platform event handler
 * and a text input manager. Touch and motion events go to that handler unless the latest down
 * landed on an embedded view, in which case they are left to the Android children. Key events
 * reach the handler only when the Android hierarchy does not consume them, and layout and
 * child-view work is forwarded to a NativeViewDelegate.
 */
package com.tencent.tdf.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.tdf.TDFEngine;
import com.tencent.tdf.TDFEngineConfig;
import com.tencent.tdf.embed.mutatorsstack.EmbeddedMutatorView;
import com.tencent.tdf.event.TDFPlatformEventHandler;
import com.tencent.tdf.text.TDFTextInputClientManager;
import com.tencent.tdf.utils.LogBridge;

import java.nio.ByteBuffer;

@SuppressLint("ViewConstructor")
public class TDFView extends FrameLayout implements INativeViewDelegate, IPlatformView, SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    private static final String TAG = TDFView.class.getName();
    /**
     * Handle to the native counterpart, set by OnBindNativeView. While it is zero, isValid is
     * false and the surface callbacks skip their native calls.
     */
    protected long nativePtr = 0;
    /**
     * A single metrics object that the size and inset callbacks change in place; updateViewport
     * resends all of it every time.
     */
    private final TDFViewport viewportMetrics = new TDFViewport();
    private final TDFEngineConfig.TDFViewMode viewMode;
    private final TDFEngine tdfEngine;
    /**
     * Fixed at construction. When false, no event handler or text input manager is created, so
     * mEventHandler stays null and the event overrides fall back to FrameLayout behaviour.
     */
    private final boolean canReceiveEvents;
    /**
     * Last orientation seen, compared in onConfigurationChanged so that configuration changes
     * keeping the same orientation are ignored.
     */
    private int orientation;
    /**
     * The Surface currently handed to native code, set by the SurfaceView or TextureView callbacks
     * and cleared after its destruction has been reported.
     */
    private Surface mRenderSurface;
    private View mSplashView;

    private View mRenderView;
    private final INativeViewDelegate mNativeViewDelegate;
    private TDFPlatformEventHandler mEventHandler;
    private TDFTextInputClientManager textInputClientManager;
    /**
     * Static, so it applies to every TDFView at once: it switches the embedded-view hit test, the
     * transparent background and SurfaceView z-ordering.
     */
    public static boolean mTunnelEnabled = true;
    /**
     * Recomputed on each down or pointer-down. While true, motion events are not sent to the
     * handler, and this view neither intercepts nor consumes touches.
     */
    private boolean mShouldHitTunnel = false;


    public TDFView(Context context, TDFEngineConfig.TDFViewMode viewMode, TDFEngine tdfEngine, boolean canReceiveEvents) {
        super(context);
        // setDefaultFocusHighlightEnabled exists only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.setDefaultFocusHighlightEnabled(false);
        }
        this.viewMode = viewMode;
        this.tdfEngine = tdfEngine;
        this.canReceiveEvents = canReceiveEvents;
        this.orientation = getResources().getConfiguration().orientation;
        mNativeViewDelegate = new NativeViewDelegate(this);
        // With view mode None, no render view is created and mRenderView stays null.
        if (viewMode != TDFEngineConfig.TDFViewMode.None) {
            initRenderView();
        }
        if (canReceiveEvents) {
            if (mTunnelEnabled) {
                // Color 0 is fully transparent.
                setBackgroundColor(0);
            }
            mEventHandler = new TDFPlatformEventHandler();
            // The handler starts with the current orientation; later changes reach it through
            // onConfigurationChanged.
            mEventHandler.setOrientation(getResources().getConfiguration().orientation);
            textInputClientManager = new TDFTextInputClientManager(this);
            this.setFocusable(true);
        }

    }

    /**
     * Returns which side paddings to drop: 1 for left, 2 for right, 3 for both, 0 for none. For
     * example, landscape at ROTATION_90 gives 2, so onApplyWindowInsets zeroes only the right
     * padding.
     */
    private int calculateShouldZeroSides() {
        // We get both orientation and rotation because rotation is all 4
        // rotations relative to default rotation while orientation is portrait
        // or landscape. By combining both, we can obtain a more precise measure
        // of the rotation.
        Context context = getContext();
        int orientation = context.getResources().getConfiguration().orientation;
        int rotation =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay()
                        .getRotation();
        // Only landscape can zero a side; portrait and other orientations fall through to 0.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_90) {
                // Rotated CCW
                return 2;
            } else if (rotation == Surface.ROTATION_270) {
                // Rotated CW
                return 1;
            } else if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                // Landscape orientation on a landscape device, therefore asymmetric
                // landscape viewports, thus we need to pad both sides.
                return 3;
            }
        }

        return 0;
    }

    @RequiresApi(20)
    private int guessBottomKeyboardInset(WindowInsets insets) {
        // A bottom inset below 18% of the root view height is taken as system bars, not a keyboard.
        int screenHeight = getRootView().getHeight();
        // Example: with a root height of 2000 px the threshold is 360. A bottom inset of 130
        // yields 0 (treated as bars), while 800 is returned as a keyboard.
        if (insets.getSystemWindowInsetBottom() < screenHeight * 0.18) {
            return 0;
        }
        return insets.getSystemWindowInsetBottom();
    }


    private void initRenderView() {
        if (viewMode == TDFEngineConfig.TDFViewMode.SurfaceView) {
            SurfaceView v = new SurfaceView(getContext());
            mRenderView = v;
            v.getHolder().addCallback(this);
            // This reduces to !canReceiveEvents || mTunnelEnabled: a display-only view, or any
            // view while tunneling is on, puts its surface above the window.
            if (!this.canReceiveEvents || (mTunnelEnabled && this.canReceiveEvents)) {
                //同层渲染且同时响应屏幕事件则将当前渲染区域Z轴至于最上
                v.setZOrderOnTop(true);
            }
        } else if (viewMode == TDFEngineConfig.TDFViewMode.TextureView) {
            TextureView v = new TextureView(getContext());
            mRenderView = v;
            v.setSurfaceTextureListener(this);
            //支持透明
            v.setOpaque(false);
        }
        // The surface child never takes focus or input, so focus stays with this FrameLayout,
        // which supplies the input connection.
        mRenderView.setFocusable(false);
        mRenderView.setFocusableInTouchMode(false);
        mRenderView.setEnabled(false);
        this.addView(mRenderView);
    }

    private void updateTunnelState(float x, float y) {
        if (mTunnelEnabled) {
            // Touch coordinates arrive in pixels and are divided by density before the hit test;
            // for example, x=300 at density 3 becomes 100.
            final float devicePixelRatio = getResources().getDisplayMetrics().density;
            mShouldHitTunnel = mEventHandler.shouldHitEmbeddedView(x / devicePixelRatio, y / devicePixelRatio);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (mEventHandler == null) return super.dispatchGenericMotionEvent(event);
        // Generic motion reaches the handler unless the latest down hit an embedded view; either
        // way the event is still dispatched to children.
        if (!mShouldHitTunnel) mEventHandler.handleMotionEvent(event);
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The Android hierarchy sees keys first; the handler gets a key only when nothing there
        // consumed it.
        boolean handled = super.dispatchKeyEvent(event);
        LogBridge.d(TAG, "dispatchKeyEvent=" + event.getKeyCode() + "," + event.getAction() + "," + event.getMetaState() + "," + handled);
        if (!handled && mEventHandler != null) {
            handled = mEventHandler.handleKeyEvent(event);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mEventHandler == null) return super.dispatchTouchEvent(event);
        final int eventAction = event.getActionMasked();
        // The tunnel decision is remade only when a gesture starts or a pointer is added, so moves
        // and ups follow the decision of the latest down.
        if (eventAction == MotionEvent.ACTION_DOWN
                || eventAction == MotionEvent.ACTION_POINTER_DOWN) {
            // Each EmbeddedMutatorView child is given the down event and the engine before the
            // tunnel hit test runs.
            for (int i = 0; i < this.getChildCount(); ++i) {
                View hit = this.getChildAt(i);
                if (hit instanceof EmbeddedMutatorView) {
                    ((EmbeddedMutatorView) hit).tryUpdateEmbeddedViewGestureInfo(event, tdfEngine);
                }
            }
            updateTunnelState(event.getX(), event.getY());
        }
        // The event reaches the handler unless tunneling is active, and the super dispatch always
        // follows so children can receive it too.
        if (!mShouldHitTunnel) mEventHandler.handleMotionEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void insertView(View v, int attachPosition) {
        mNativeViewDelegate.insertView(v, attachPosition);
        if (v instanceof TDFView) {
            if (((TDFView) v).canReceiveEvents) {
                v.post(v::requestFocus);
                v.setFocusableInTouchMode(true);
                v.setOnFocusChangeListener((view, hasFocus) -> {
                            LogBridge.d(TAG, "OnFocusChanged=" + hasFocus);
                        }
                );
            }
        }
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @RequiresApi(20)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Gesture insets are read only when running on exactly API 29 (Q).
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            Insets systemGestureInsets = insets.getSystemGestureInsets();
            viewportMetrics.systemGestureInsetTop = systemGestureInsets.top;
            viewportMetrics.systemGestureInsetRight = systemGestureInsets.right;
            viewportMetrics.systemGestureInsetBottom = systemGestureInsets.bottom;
            viewportMetrics.systemGestureInsetLeft = systemGestureInsets.left;
        }
        // A bar counts as visible unless the window's system UI flags mark it as fullscreen or as
        // hidden navigation.
        final boolean statusBarVisible =
                (SYSTEM_UI_FLAG_FULLSCREEN & getWindowSystemUiVisibility()) == 0;
        final boolean navigationBarVisible =
                (SYSTEM_UI_FLAG_HIDE_NAVIGATION & getWindowSystemUiVisibility()) == 0;
        final boolean statusBarHidden = !statusBarVisible;
        final boolean navigationBarHidden = !navigationBarVisible;

        // We zero the left and/or right sides to prevent the padding the
        // navigation bar would have caused.
        int shouldZeroSides = (navigationBarHidden) ? calculateShouldZeroSides() : 0;

        viewportMetrics.viewPaddingTop = statusBarHidden ? 0 : insets.getSystemWindowInsetTop();
        viewportMetrics.viewPaddingRight =
                shouldZeroSides == 2 || shouldZeroSides == 3 ? 0 : insets.getSystemWindowInsetRight();
        // Bottom padding keeps the system inset only when the navigation bar is visible and the
        // inset is too small to be a keyboard; a keyboard-sized inset goes to viewInsetBottom
        // instead.
        viewportMetrics.viewPaddingBottom =
                navigationBarVisible && guessBottomKeyboardInset(insets) == 0
                        ? insets.getSystemWindowInsetBottom()
                        : 0;
        viewportMetrics.viewPaddingLeft =
                shouldZeroSides == 1 || shouldZeroSides == 3 ? 0 : insets.getSystemWindowInsetLeft();

        // Only the bottom inset (keyboard) is reported as a view inset.
        viewportMetrics.viewInsetTop = 0;
        viewportMetrics.viewInsetRight = 0;
        viewportMetrics.viewInsetBottom = guessBottomKeyboardInset(insets);
        viewportMetrics.viewInsetLeft = 0;

        // Sends the whole metrics object, including the current width and height, to native code.
        updateViewport();

        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If the orientation is unchanged, there is nothing to update.
        if (newConfig.orientation == orientation) return;

        // Only portrait and landscape are stored and passed to the handler; any other value is
        // logged and the old orientation is kept.
        boolean isSupported =
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                        || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isSupported) {
            LogBridge.d(TAG, "orientation changed " + orientation + "==>" + newConfig.orientation + "," + this.viewMode + "," + this.canReceiveEvents);
            this.orientation = newConfig.orientation;
            if (mEventHandler != null) {
                mEventHandler.setOrientation(orientation);
            }
        } else {
            LogBridge.w(TAG, "unsupported orientation " + newConfig.orientation);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // The engine is asked first; a null connection falls back to the FrameLayout default.
        InputConnection connection = tdfEngine.createInputConnection(editorInfo);
        return connection == null ? super.onCreateInputConnection(editorInfo) : connection;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the current gesture hit an embedded view, touches are never intercepted, so the
        // child keeps the event stream.
        if (mShouldHitTunnel) return false;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout size in pixels; surfaceChanged may later overwrite these values with the surface
        // size.
        this.viewportMetrics.width = w;
        this.viewportMetrics.height = h;
        updateViewport();

    }

    public void onSurfaceCreated(Surface surface) {
        // Callbacks that arrive before a pointer is bound are dropped, and OnBindNativeView does
        // not replay them.
        if (isValid()) {
            Log.d(TAG, "onSurfaceCreated: " + nativePtr);
            onSurfaceCreated(nativePtr, surface);
        }
    }


    public void onSurfaceDestroyed(Surface surface) {
        if (isValid()) {
            Log.d(TAG, "onSurfaceDestroyed: " + nativePtr);
            onSurfaceDestroyed(nativePtr);
        }
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        if (isValid()) {
            Log.d(TAG, "onSurfaceSizeChanged: " + nativePtr + ", w:" + width + ",h:" + height);
            onSurfaceSizeChanged(nativePtr, surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        LogBridge.d(TAG, "onSurfaceTextureAvailable: " + surface + "," + width + "," + height);
        // The SurfaceTexture is wrapped in a Surface so the TextureView path gives native code the
        // same type as the SurfaceView path.
        mRenderSurface = new Surface(surface);
        onSurfaceCreated(mRenderSurface);

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        onSurfaceDestroyed(mRenderSurface);
        mRenderSurface = null;
        LogBridge.d(TAG, "onSurfaceDestroyed");
        // Returning true tells TextureView to release the SurfaceTexture after this callback.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        LogBridge.d(TAG, "onSurfaceTextureSizeChanged: " + mRenderSurface + "," + width + "," + height);
        onSurfaceSizeChanged(mRenderSurface, width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEventHandler == null) return super.onTouchEvent(event);
        // When not tunneling, returning true keeps this view as the touch target for the rest of
        // the gesture; when tunneling, it returns false and does not consume the touch.
        return !mShouldHitTunnel;
    }

    public void setViewport(TDFViewport metrics) {
        LogBridge.d(TAG, this + " setViewport=" + metrics);
        // The buffer's position after toByteBuffer is passed to native code together with the
        // buffer.
        ByteBuffer byteBuffer = metrics.toByteBuffer();
        setViewport(nativePtr, byteBuffer, byteBuffer.position());
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        LogBridge.d(TAG, "surfaceChanged " + holder.getSurface() + "," + format + "," + width + "," + height);
        // A TRANSPARENT pixel format lets areas the renderer leaves clear show what lies beneath
        // the surface.
        holder.setFormat(PixelFormat.TRANSPARENT);
        mRenderSurface = holder.getSurface();
        // The surface size replaces the layout size in the metrics, but updateViewport is not
        // called here, so native code receives it on the next viewport update.
        this.viewportMetrics.width = width;
        this.viewportMetrics.height = height;
        onSurfaceSizeChanged(mRenderSurface, width, height);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        LogBridge.d(TAG, "surfaceCrated" + holder.getSurface());
        holder.setFormat(PixelFormat.TRANSPARENT);
        // The holder's surface is stored before the native call so that later size and destroy
        // callbacks pass the same object.
        mRenderSurface = holder.getSurface();
        onSurfaceCreated(mRenderSurface);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        LogBridge.d(TAG, "surfaceDestroyed " + holder.getSurface());
        // Destruction is reported before the reference is cleared, while the holder's surface is
        // still valid.
        onSurfaceDestroyed(mRenderSurface);
        mRenderSurface = null;
    }

    public void updateViewport() {
        // Density is read again on every update, so a change in display metrics is picked up.
        float devicePixelRatio = this.getResources().getDisplayMetrics().density;
        this.viewportMetrics.devicePixelRatio = devicePixelRatio;
        setViewport(viewportMetrics);
    }


    private native void onSurfaceCreated(long nativePtr, Surface surface);

    private native void onSurfaceDestroyed(long nativePtr);

    private native void onSurfaceSizeChanged(long nativePtr, Surface surface, int width, int height);

    private native void setViewport(long nativePtr, ByteBuffer byteBuffer, int position);

    private TDFTextInputClientManager getTextInputClientManager() {
        return textInputClientManager;
    }

    @Override
    public void OnBindNativeView(long ptr) {
        // Binding only stores the pointer; no surface or viewport is sent at this point.
        this.nativePtr = ptr;
    }


    @Override
    public void deleteView(View v) {
        mNativeViewDelegate.deleteView(v);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        return super.fitSystemWindows(insets);
    }

    @Override
    public Rect getLayoutRect() {
        return mNativeViewDelegate.getLayoutRect();
    }

    @Override
    public void onDispose() {

    }

    @Override
    public void onFirstFrameRendered() {

    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void updateLayoutParams(double originX, double originY, double width, double height) {
        mNativeViewDelegate.updateLayoutParams(originX, originY, width, height);
    }

    /**
     * Zero means OnBindNativeView has not yet supplied a pointer.
     */
    public boolean isValid() {
        return nativePtr != 0;
    }

    public TDFPlatformEventHandler getPlatformEventHandler() {
        return mEventHandler;
    }

    /**
     * Null when the view mode is None.
     */
    public View getPlatformView() {
        return mRenderView;
    }
}
