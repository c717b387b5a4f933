/*
 * Watches global layout passes of the container view to track software keyboard visibility, and
 * forwards client lifecycle calls to each client. The constructor posts registration of a layout
 * listener through PlatformThread and destroy posts its removal, so setup and teardown both run
 * through that thread in post order. When the keyboard changes to hidden and no hardware keyboard
 * is declared, ImeView children of the container lose focus.
 */
package com.tencent.SheetInterface.tdf.text;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tencent.SheetInterface.tdf.keyboard.TDFHardwareKeyboard;
import com.tencent.SheetInterface.tdf.utils.PlatformThread;
import com.tencent.SheetInterface.tdf.view.TDFView;

public class TDFTextInputClientManager {
    private TDFView containerView;
    /**
     * Last observed visibility; the listener acts only when a new check differs from it.
     */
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
     * The keyboard counts as shown when the bottom of the window's visible frame sits above the
     * screen height, so any other inset that raises the frame's bottom also reads as visible.
     */
    private boolean checkSoftwareKeyboardVisible() {
        Rect visibleBound = new Rect();
        containerView.getWindowVisibleDisplayFrame(visibleBound);
        int windowVisibleHeight = visibleBound.bottom;
        int screenVisibleHeight =
                containerView.getContext().getResources().getDisplayMetrics().heightPixels;
        return screenVisibleHeight > windowVisibleHeight;
    }

    private void observeSoftwareKeyboard() {
        if (containerView == null) {
            return;
        }

        // Seeding with the current state keeps the first layout pass from counting as a change.
        softwareKeyboardVisible = checkSoftwareKeyboardVisible();
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (containerView == null) {
                    return;
                }

                boolean isVisible = checkSoftwareKeyboardVisible();
                // Only transitions matter, so repeated layouts that report the same state do
                // nothing.
                if (softwareKeyboardVisible != isVisible) {
                    softwareKeyboardVisible = isVisible;
                    if (!softwareKeyboardVisible
                            && !TDFHardwareKeyboard.checkAvailable(containerView.getContext())) {
                        // Only direct children of the container are searched, so an ImeView nested
                        // deeper keeps its focus.
                        for (int i = 0; i < containerView.getChildCount(); i++) {
                            View child = containerView.getChildAt(i);
                            if (child instanceof TDFTextInputClient.ImeView) {
                                child.clearFocus();
                            }
                        }
                    }
                }
            }
        };

        containerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void unobserveSoftwareKeyboard() {
        // Relies on observeSoftwareKeyboard having stored globalLayoutListener first; both calls
        // are posted, so post order provides that.
        containerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }


    public void activateClient(TDFTextInputClient input) {
        // Activation and deactivation are delegated wholly to the client itself.
        input.activate();
    }

    public void deactivateClient(TDFTextInputClient input) {
        input.deactivate();
    }

    public void destroy() {
        PlatformThread.post(new Runnable() {
            @Override
            public void run() {
                unobserveSoftwareKeyboard();
            }
        });
    }

    public void onCreateClient(TDFTextInputClient input) {
        // Binds the new client to this manager's container view.
        input.initialize(containerView);
    }
}
