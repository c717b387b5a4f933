/*
 * Builds a native toolbar view inside a parent ViewGroup and positions it at the bottom, above the
 * soft keyboard, or above an open style panel. mount inflates the root layout once, gives the
 * button lists to a ButtonLayoutController, builds panel buttons and popups from the style panels,
 * then hides the root and registers a global layout listener. The listener tracks orientation,
 * keyboard height and whether a panel is open, and on any change it recomputes the toolbar's top
 * margin and the panel height. Control calls act on that shared state, and most of them return
 * early until mount has created the root view. Clicks come back through onResult and go to the
 * page over the bridge, and release detaches the views.
 */
package toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.layout.Panel;
import app.layout.Widget;
import bridge.callback.JsBridgeCall;
import com.tencent.docs.DocsApplication;
import com.tencent.docs.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import toolbar2.ToolbarButton.ActionCallback;

/**
 * Container View for a toolbar
 */
public class ToolbarWrapper implements ActionCallback {
    private Context context;
    /**
     * Panel height in portrait, read from a dimension resource; in portrait, an open panel places
     * the toolbar this far above the parent's bottom.
     */
    private final int toolbarHeight;
    /**
     * Sum of the top and bottom panel paddings; subtracted from the parent height so that a
     * toolbar with no panel open sits at the bottom edge.
     */
    private int toolbarPadding = 0;
    /**
     * Added back when the toolbar is placed above the keyboard.
     */
    private int bottomInset = 0;
    private int viewHeight = 0;
    /**
     * Parent width taken when the listener is installed; it is the slide distance in
     * switchActiveButton and the reference for the portrait and landscape size checks.
     */
    private int viewWidth = 0;

    // rootView description
    private ViewGroup viewParent;
    private RelativeLayout rootView;
    private RelativeLayout toolbarLayout;
    private RelativeLayout stylePanelLayout;
    private FrameLayout shadowView;
    private ButtonLayoutController buttonController;

    // keyboard support
    private int keyboardHeight = 0;
    /**
     * Baseline for measuring the keyboard: the parent height at install, then the visible frame
     * height on each layout without a keyboard.
     */
    private int fullHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Last orientation seen; it starts at 1, the value of ORIENTATION_PORTRAIT, so a first layout
     * in landscape counts as a change.
     */
    private int orientation = 1;
    private boolean keyboardShown = false;
    /**
     * True when activeKey names a panel button and some non-detail panel is showing; when this
     * changes, the listener runs a relayout.
     */
    private boolean toolbarActive = false;

    // state of toolbar and panel
    private String activeKey = "";
    /**
     * Bridge that click results are sent through; calls are skipped when it is null.
     */
    private JsBridgeCall owner;

    /**
     * The keyboard, portrait and landscape margins are the candidate positions that
     * computeTopMargin chooses from; topMargin is the position used when there is no keyboard and
     * no open panel.
     */
    private int keyboardTopMargin = 0;
    private int portraitTopMargin = 0;
    private int landscapeTopMargin = 0;
    private int topMargin = 0;
    private int otherTopMargin = 0;

    /**
     * Style panel height in landscape, set by the listener to half the parent height.
     */
    private int landscapePanelHeight = 0;

    // key is the unique id of buttons
    private Map<String, ToolbarButton> buttonsByKey = new HashMap<String, ToolbarButton>();
    /**
     * Popups keyed by their own item id; a key found here is shown through the button controller
     * and not as a slide panel.
     */
    private Map<String, PopupPanel> popupsByKey = new HashMap<String, PopupPanel>();

    /**
     * Style panel keys in first-seen order; they set the slide direction in switchActiveButton.
     */
    private ArrayList<String> buttonOrder = new ArrayList<String>();

    /**
     * Reads only dimension resources; no view exists until mount.
     */
    public ToolbarWrapper(ViewGroup viewGroup, JsBridgeCall jsBridgeCall) {
        context = DocsApplication.Companion.getContext();
        viewParent = viewGroup;
        toolbarHeight = (int) context.getResources().getDimension(R.dimen.bop_panel_detail_height_768);
        toolbarPadding = (int)(context.getResources().getDimension(R.dimen.bop_panel_detail_top_padding) + context.getResources().getDimension(R.dimen.bop_panel_detail_bottom_padding));
        bottomInset = (int)(context.getResources().getDimension(R.dimen.bop_panel_detail_bottom_size));
        owner = jsBridgeCall;
    }

    /**
     * Removes the listener and root view from the parent and drops the references. Afterwards
     * rootView is null, so every method that checks it returns early.
     */
    protected void release() {
        if (viewParent != null && rootView != null) {
            viewParent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            viewParent.removeView(rootView);
            viewParent = null;
        }

        context = null;
        rootView = null;
    }

    /**
     * Inflates and fills the root view only when none exists; later calls hide the root again and
     * reinstall the listener. A null parent leaves the wrapper without a root view. The root stays
     * hidden until setNativeToolbarShow(true).
     */
    public void mount (ToolbarManager.ToolbarConfig config) {
        if (viewParent == null) {
            Log.e(ToolbarWrapper.class.getSimpleName(), "initToolBarWrapper failed: viewParent is null");
            return;
        }

        if (rootView == null) {
            rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.toolbar_layout, null);
            toolbarLayout = rootView.findViewById(R.id.toolbar_container);
            shadowView = toolbarLayout.findViewById(R.id.shadow_view);

            // Full width and content height, added as the parent's last child.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(params);
            viewParent.addView(rootView);

            // Both steps depend on the rootView assigned above; buttons are set up before the
            // style panels.
            initButtons(config.primaryButtons, config.secondaryButtons, config.overflowButtons);

            initStylePanel(config.stylePanels);
        }

        // 初始态隐藏
        rootView.setVisibility(View.GONE);

        initGlobalLayoutListener();
    }

    // 设置主栏/二级栏/三级栏按钮参数
    private void initButtons(List<Widget> primaryButtons,
                             List<Widget> secondaryButtons, List<Widget> overflowButtons) {
        if (viewParent == null) {
            Log.e(ToolbarWrapper.class.getSimpleName(), "initButtons failed: viewParent is null");
            return;
        }

        LinearLayout buttonLayoutView = rootView.findViewById(R.id.toolbarLayout);

        int buttonPadding = (int) context.getResources().getDimension(R.dimen.bop_panel_detail_top_padding);

        // getWidth returns 0 if the parent has not been laid out yet; refreshToolbarLayout later
        // gives the controller a current width through onOrientationChanged.
        buttonController = new ButtonLayoutController(buttonLayoutView, viewParent.getWidth(), buttonPadding, this);
        buttonController.setButtons(primaryButtons, secondaryButtons, overflowButtons);
    }

    private void initGlobalLayoutListener() {
        if (viewParent == null) {
            Log.e(ToolbarWrapper.class.getSimpleName(), "initGlobalLayoutListener failed: viewParent is null");
            return;
        }

        viewHeight = viewParent.getHeight();
        viewWidth = viewParent.getWidth();

        // Example in portrait with a 1080x1920 parent and 40 padding: topMargin 1880,
        // otherTopMargin 1040. The listener later overwrites topMargin with height minus padding
        // on each layout.
        if (viewParent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            topMargin = viewParent.getHeight() - toolbarPadding;
            otherTopMargin = viewParent.getWidth() - toolbarPadding;
        } else {
            topMargin = viewParent.getWidth() - toolbarPadding;
            otherTopMargin = viewParent.getHeight() - toolbarPadding;
        }

        //监听软键盘变化
        Rect rootRect = new Rect();
        viewParent.getWindowVisibleDisplayFrame(rootRect);
        // The first keyboard baseline is the full parent height, before any keyboard is measured.
        fullHeight = viewParent.getHeight();

        viewParent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // release sets viewParent to null, so a callback after release does nothing.
                if (viewParent == null) {
                    return;
                }

                Rect visibleFrame = new Rect();
                viewParent.getWindowVisibleDisplayFrame(visibleFrame);
                int rootViewHeight = viewParent.getHeight();
                // Default position: the toolbar's bottom at the parent's bottom.
                topMargin = rootViewHeight - toolbarPadding;

                int orientation_ = viewParent.getResources().getConfiguration().orientation;
                boolean orientationChanged = orientation != orientation_;
                orientation = orientation_;

                // The keyboard counts as shown when the parent reaches below the visible window
                // frame; for example a height of 2000 with a frame bottom of 1200 gives true.
                boolean bs = rootViewHeight > visibleFrame.bottom;
                boolean isKeyboardShown_changed = (keyboardShown != bs);
                keyboardShown = bs;

                ToolbarButton selectedButton = buttonsByKey.get(activeKey);

                // An active key alone is not enough: some non-detail panel must also be showing.
                boolean hasVisibleButton = !TextUtils.isEmpty(activeKey) && selectedButton != null &&
                        hasVisibleButton();
                boolean toolbarActiveChanged = hasVisibleButton != toolbarActive;
                toolbarActive = hasVisibleButton;

                // slightly different margins for portrait and landscape
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Updated only while the height exceeds viewWidth, otherwise the old value
                    // stays; for example a height of 2000 with a toolbarHeight of 600 gives 1400.
                    if (rootViewHeight > viewWidth) {
                        // portrait: the panel takes toolbarHeight at the bottom
                        portraitTopMargin = rootViewHeight - toolbarHeight;
                    }
                } else {
                    // Updated only while the height is below viewWidth; for example a height of
                    // 1000 gives a panel of 500 and a margin of 500.
                    if (rootViewHeight < viewWidth) {
                        // landscape: the panel takes half of the height
                        landscapePanelHeight = rootViewHeight / 2;
                        landscapeTopMargin = rootViewHeight - landscapePanelHeight;
                    }
                }

                boolean keyboardHeightChanged = false;
                if (bs) {
                    // Example: baseline 2000 and visible frame 0 to 1200 give a keyboard of 800;
                    // with padding 40 and inset 20, keyboardTopMargin is 2000 - 800 - 40 + 20 =
                    // 1180.
                    int keyboardHeight_ = fullHeight - (visibleFrame.bottom - visibleFrame.top);
                    if (keyboardHeight_ != keyboardHeight) {
                        keyboardHeight = keyboardHeight_;
                        keyboardHeightChanged = true;
                        // slide top so that bottom aligns with top of keyboard, consider the paddings
                        keyboardTopMargin = rootViewHeight - keyboardHeight - toolbarPadding + bottomInset;
                    }
                } else {
                    // With no keyboard, the visible frame becomes the new baseline, so the next
                    // keyboard is measured against the current window size.
                    fullHeight = visibleFrame.bottom - visibleFrame.top;
                }

                Log.d(ToolbarWrapper.class.getSimpleName(), "onGlobalLayout orientationChanged:" + orientationChanged +
                        " keyboardStateChanged:" + isKeyboardShown_changed + " keyboardHeightChanged:" + keyboardHeightChanged +
                        " keyboardShown=" + bs + " orientation=" + orientation);
                // refreshToolbarLayout requests a layout, which runs this listener again; with
                // nothing changed, that pass ends in the else branch.
                if (orientationChanged || isKeyboardShown_changed || keyboardHeightChanged || toolbarActiveChanged) {
                    refreshToolbarLayout();
                    if (buttonController != null) {
                        ButtonLayoutController panelController = buttonController;
                        // Tells the controller whether the keyboard state changed and what the
                        // state is now.
                        panelController.updateKeyboardIcon(isKeyboardShown_changed, bs);
                    }
                } else {
                    Log.d(ToolbarWrapper.class.getSimpleName(), "onGlobalLayout toolbar layout not changed");
                }
            }
        };

        // The previous listener was removed before this one was created, which prevents duplicate
        // registration when mount runs more than once on the same parent.
        viewParent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        viewParent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Each ToolbarButton is stored in buttonsByKey under the button's own itemId but added to
     * buttonOrder under the map key. Its panel starts hidden. Popups are not added to buttonOrder.
     */
    private void initStylePanel(Map<String, Panel> panelMap) {
        // init style panel
        if (rootView == null) {
            Log.e(ToolbarWrapper.class.getSimpleName(), "initStylePanel failed: toolbarRootView is null");
            return;
        }

        stylePanelLayout = rootView.findViewById(R.id.toolbar_panel_area);
        Iterator<String> itr = panelMap.keySet().iterator();

        while (itr.hasNext()) {
            String key = itr.next();
            Panel panel = panelMap.get(key);
            if ("pop".equals(panel.type)) {
                PopupPanel popupPanel = new PopupPanel(context, panel, this);
                popupsByKey.put(popupPanel.getItemId(), popupPanel);
            } else {
                ToolbarButton toolbarButton = new ToolbarButton(stylePanelLayout, panel, this);
                String sdkKey = toolbarButton.itemId;
                buttonsByKey.put(sdkKey, toolbarButton);

                // Only the first occurrence is kept, so a repeated key keeps its original slide
                // position.
                if (!buttonOrder.contains(key)) {
                    buttonOrder.add(key);
                }
                toolbarButton.setPanelVisible(false, 0);
            }
        }
    }

    /**
     * Toolbar wrapper callback when an action trigger button is clicked
     */
    @Override
    public void onResult(String key, String funcName, String funcParam, String uuid) {
        // Only keys that name panel buttons become activeKey; any other key is still reported
        // without changing it.
        if (rootView == null) {
            Log.e(ToolbarWrapper.class.getSimpleName(), "onButtonClick failed: toolbarRootView is null");
            return;
        }

        if (buttonsByKey.containsKey(key)) {
            activeKey = key;
        }

        // With an empty funcName, only the key is sent; otherwise the key and funcName are sent.
        if (owner != null){
            if(TextUtils.isEmpty(funcName)){
                // The bridge passes key and function name to the page as JS string literals.
                owner.sendCallbackArgs("toolbarClick", key);
            }else{
                owner.sendCallbackArgs("toolbarClick", key, funcName);
            }
        }

    }

    /**
     * Returns true when key names a popup and the controller exists, so setNativePanelShow stops
     * there; otherwise the caller treats key as a panel button.
     */
    private boolean showPopup(boolean show, String key) {
        PopupPanel popupPanel = popupsByKey.get(key);
        if (popupPanel != null && buttonController != null) {
            buttonController.showPopPanel(popupPanel, show);
            return true;
        }
        return false;
    }

    /**
     * Works out which panel to open and which to close, then lets switchActiveButton apply both.
     * Showing records key as activeKey, and while the root is not visible that is all it does.
     */
    public void setNativePanelShow (boolean show, String key) {
        if (rootView == null) {
            Log.e(ToolbarWrapper.class.getSimpleName(), "setNativePanelShow failed: toolbarRootView is null");
            return;
        }

        if(showPopup(show, key)){
            return;
        }

        if (show){
            if (!activeKey.equals(key)) {
                activeKey = key;
            }
            if (rootView.getVisibility() != View.VISIBLE) {
                return;
            }
        }

        String activeKeyNeedRefresh = "";
        String deactiveKeyNeedRefresh = "";

        // The requested key goes into deactiveKeyNeedRefresh when it must open, and into
        // activeKeyNeedRefresh when it must close. Any other open panel also goes into
        // activeKeyNeedRefresh; if several are open, the last one in map order is used.
        for (String itemKey : buttonsByKey.keySet()) {
            ToolbarButton toolbarButton = buttonsByKey.get(itemKey);

            if (itemKey.equals(key)) {
                if (show) {
                    if (toolbarButton != null) {
                        if (!toolbarButton.isPanelShowing()) {
                            deactiveKeyNeedRefresh = itemKey;
                        }
                    }
                } else {
                    if (toolbarButton != null) {
                        if (toolbarButton.isPanelShowing()) {
                            activeKeyNeedRefresh = itemKey;
                        }
                    }
                }
            } else
            {
                if (toolbarButton != null) {
                    if (toolbarButton.isPanelShowing()) {
                        activeKeyNeedRefresh = itemKey;
                    }
                }
            }
        }

        switchActiveButton(deactiveKeyNeedRefresh, activeKeyNeedRefresh);

        Log.d(ToolbarWrapper.class.getSimpleName(), "onGlobalLayout setNativePanelShow:" + show + " key:" + key);
    }

    /**
     * Showing sets the shadow drawable at full alpha. Hiding only changes the alpha of the current
     * background, so the shadow view must already have one.
     */
    public void setNativeToolbarShadowShow (boolean show) {
        if (rootView == null) {
            Log.e(ToolbarWrapper.class.getSimpleName(), "setNativeToolbarShadowShow failed: toolbarRootView is null");
            return;
        }

        if (show) {
            shadowView.setBackgroundResource(R.drawable.bg_shadow_linear);
            shadowView.getBackground().setAlpha(255);
        } else {
            Drawable bg = shadowView.getBackground();
            // Fades the current background instead of removing it, so a later show restores its
            // alpha.
            bg.setAlpha(0);
        }
        Log.d(ToolbarWrapper.class.getSimpleName(), "onGlobalLayout setNativeToolbarShadowShow:" + show);
    }

    /**
     * Acts only on a change of visibility. Showing places toolbarLayout at computeTopMargin's
     * value; hiding clears activeKey, so the next show uses the position with no panel open.
     */
    public void setNativeToolbarShow (boolean show) {
        if (rootView == null) {
            Log.e(ToolbarWrapper.class.getSimpleName(), "setNativeToolbarShow failed: toolbarRootView is null");
            return;
        }

        Log.d(ToolbarWrapper.class.getSimpleName(), "onGlobalLayout setNativeToolbarShow:" + show);
        if (show) {
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.clearAnimation();
                int realTopMargin = computeTopMargin();
                rootView.setVisibility(View.VISIBLE);
                rootView.bringToFront();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
                // The margin is written into the existing LayoutParams after the root becomes
                // visible.
                layoutParams.topMargin = realTopMargin;
            }
        } else {
            if (rootView.getVisibility() != View.GONE) {
                rootView.clearAnimation();
                rootView.setVisibility(View.GONE);

                activeKey = "";
            }
        }
        Log.d(ToolbarWrapper.class.getSimpleName(), "onGlobalLayout setNativeToolbarShow:" + show);
    }

    /**
     * Only keys already built by initStylePanel are updated; unknown keys are ignored, and no new
     * panel buttons are created here.
     */
    public void updateStylePanelButtons(Map<String, Panel> panels) {
        Iterator<Map.Entry<String, Panel>> itr = panels.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, Panel> entry = itr.next();
            ToolbarButton button = buttonsByKey.get(entry.getKey());
            if (button != null) {
                button.updateItem(entry.getValue());
            }
        }
    }

    /**
     * Passes widgets to the controller's removeButtons; nothing happens before mount has created
     * the controller.
     */
    public void updateToolbarButtons(List<Widget> widgets) {
        if (buttonController != null) {
            buttonController.removeButtons(widgets);
        }
    }


    /**
     * The keyboard takes priority over an open panel, and an open panel over the default. Example:
     * in portrait with no keyboard and the active panel showing, the result is portraitTopMargin,
     * such as 1400 above.
     */
    private int computeTopMargin() {
        int topMargin_ = topMargin;
        final ToolbarButton activeButton = buttonsByKey.get(activeKey);

        if (keyboardShown) {
            topMargin_ = keyboardTopMargin;
        } else if (!TextUtils.isEmpty(activeKey) && activeButton != null && activeButton.isPanelShowing()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                topMargin_ = portraitTopMargin;
            } else {
                topMargin_ = landscapeTopMargin;
            }
        }

        Log.d(ToolbarWrapper.class.getSimpleName(), "onGlobalLayout refreshToolbarPosition topMargin=" + topMargin_);

        return topMargin_;
    }

    /**
     * Called from the listener, which exists only after mount, so toolbarLayout and
     * stylePanelLayout are set. Writes the margin and panel height into the existing LayoutParams
     * and then requests a layout. In landscape the height is 0 until a landscape layout has been
     * measured.
     */
    private void refreshToolbarLayout() {
        if (viewParent == null) {
            Log.e(ToolbarWrapper.class.getSimpleName(), "refreshToolbarLayout failed: viewParent is null");
            return;
        }
        int realTopMargin = computeTopMargin();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
        params.topMargin = realTopMargin;

        int stylepanelNewHeight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            stylepanelNewHeight = toolbarHeight;
        } else {
            stylepanelNewHeight = landscapePanelHeight;
        }

        ViewGroup.LayoutParams stylePanelParams = stylePanelLayout.getLayoutParams();
        stylePanelParams.height = stylepanelNewHeight;

        Log.d(ToolbarWrapper.class.getSimpleName(), "onGlobalLayout refreshStylePanelHeight " + stylepanelNewHeight);

        int newLayoutWidth;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            newLayoutWidth = viewParent.getWidth();
        } else {
            newLayoutWidth = viewParent.getWidth();
        }

        if (buttonController != null) {
            buttonController.onOrientationChanged(orientation, newLayoutWidth);
        }

        toolbarLayout.requestLayout();

    }

    /**
     * The parameter activeKey hides the field; this.activeKey is the field. When both keys are
     * set, the first button gets showPanel(true, from) and the second setPanelVisible(true, to).
     * When only one key is set, that button gets the call with false and 0.
     */
    private void switchActiveButton(String deactiveKey, String activeKey) {
        int toRight = this.viewWidth;
        int toLeft = -this.viewWidth;

        ArrayList<String> sortedButtonKeys = buttonOrder;
        // Example: with buttonOrder [a, b, c], opening c while a is open gives 2 < 0 false, so it
        // slides from the right; opening a while c is open slides from the left. A key missing
        // from the list gives -1, which sorts first.
        int order1 = sortedButtonKeys.indexOf(deactiveKey);
        int order2 = sortedButtonKeys.indexOf(activeKey);

        // slide direction follows the order of the two buttons
        int fromDirection = toRight;
        int toDirection = toLeft;

        if (order1 < order2) {
            fromDirection = toLeft;
            toDirection = toRight;
        }

        ToolbarButton deactiveButton = buttonsByKey.get(deactiveKey);
        if (!TextUtils.isEmpty(deactiveKey) && deactiveButton != null) {
            if (!TextUtils.isEmpty(activeKey)) {
                deactiveButton.showPanel(true, fromDirection);
            } else {
                deactiveButton.showPanel(false, 0);
            }
        }

        ToolbarButton activateButton = buttonsByKey.get(activeKey);
        if (!TextUtils.isEmpty(activeKey) && activateButton != null) {
            if (!TextUtils.isEmpty(deactiveKey)) {
                activateButton.setPanelVisible(true, toDirection);
            } else {
                if (deactiveButton == null || deactiveButton.isPanelShowing()) {
                } else {
                    this.activeKey = "";
                }
                activateButton.setPanelVisible(false, 0);
            }
        }

    }

    /**
     * The check for "-detail" also covers "-detail-header", so only a non-detail panel that is
     * showing counts. It stops at the first match.
     */
    private boolean hasVisibleButton() {
        boolean hasVisibleButton = false;
        for (String itemKey : buttonsByKey.keySet()) {
            if(itemKey.contains("-detail-header") || itemKey.contains("-detail")){
                continue;
            }
            ToolbarButton button = buttonsByKey.get(itemKey);
            if (button != null) {
                if (button.isPanelShowing()) {
                    hasVisibleButton = true;
                    break;
                }
            }
        }

        return hasVisibleButton;
    }

}
