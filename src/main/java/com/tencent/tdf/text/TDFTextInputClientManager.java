/*
 * Tracks whether the software keyboard is showing in a container view and passes client lifecycle
 * calls through to text input clients. The constructor posts the start of observation to the
 * platform thread, and destroy posts its removal there too. After each layout pass, a global
 * layout listener measures visibility again. When the keyboard goes from shown to hidden and no
 * hardware keyboard is configured, the listener clears focus from ImeView children of the
 * container.
 */
package com.tencent.tdf.text;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import com.tencent.tdf.keyboard.TDFHardwareKeyboard;
import com.tencent.tdf.utils.PlatformThread;
import com.tencent.tdf.view.TDFView;

public class TDFTextInputClientManager {

    private TDFView containerView;

    private boolean softwareKeyboardVisible = false;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public TDFTextInputClientManager(TDFView containerView) {
        this.containerView = containerView;
        PlatformThread.post(new Runnable() {
            @Override
            public void run() {
                observeSoftwareKeyboard();
            }
        });
    }

    /**
     * The keyboard counts as shown whenever the visible window frame is shorter than the screen
     * height less the stable system bar insets.
     */
    private boolean checkSoftwareKeyboardVisible() {
        Rect rect = new Rect();
        containerView.getWindowVisibleDisplayFrame(rect);
        int containerViewVisibleHeight = rect.height();
        int screenHeight = containerView.getContext().getResources().getDisplayMetrics().heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = containerView.getRootWindowInsets();
            if (insets != null) {
                screenHeight -= insets.getStableInsetTop() + insets.getStableInsetBottom();
            }
        }

        // For example, a 2000 pixel screen with stable insets of 100 and 50 gives 1850, so a
        // visible frame of 1100 counts as shown while a frame of 1850 does not.
        return screenHeight > containerViewVisibleHeight;
    }

    private void observeSoftwareKeyboard() {
        if (containerView == null) {
            return;
        }
        // Seeds the last known state so the listener acts only on a later change, not on the state
        // at registration.
        softwareKeyboardVisible = checkSoftwareKeyboardVisible();
        globalLayoutListener = () -> {
            if (containerView == null) {
                return;
            }
            boolean newValue = checkSoftwareKeyboardVisible();
            if (softwareKeyboardVisible != newValue) {
                softwareKeyboardVisible = newValue;
                // Only a transition to hidden clears focus, and only when the configuration
                // reports no hardware keyboard; otherwise ImeViews keep focus.
                if (!softwareKeyboardVisible && !TDFHardwareKeyboard.checkAvailable(containerView.getContext())) {
                    // 键盘收起且无硬件键盘时,取消所有 ImeView 的焦点
                    for (int i = 0; i < containerView.getChildCount(); ++i) {
                        // Only direct children are inspected, so ImeViews nested inside other
                        // children are not unfocused.
                        View view  = containerView.getChildAt(i);
                        if (view instanceof TDFTextInputClient.ImeView) {
                            view.clearFocus();
                        }
                    }
                }
            }
        };
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void unobserveSoftwareKeyboard() {
        // Removes the listener instance stored by observeSoftwareKeyboard.
        containerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    public void activateClient(TDFTextInputClient client) {
        client.activate();
    }

    public void deactivateClient(TDFTextInputClient client) {
        client.deactivate();
    }

    public void destroy() {
        // 在 platform thread 中反注册软键盘监听
        PlatformThread.post(new Runnable() {
            @Override
            public void run() {
                unobserveSoftwareKeyboard();
            }
        });
    }

    public void onCreateClient(TDFTextInputClient client) {
        // Hands the client the container view to initialize against.
        client.initialize(containerView);
    }
}
