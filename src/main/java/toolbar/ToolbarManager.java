/*
 * Keeps a registry of native toolbars: configurations stored by url, and toolbar instances keyed
 * by the hash code of the ViewGroup each one attaches to. initToolbarConfig records a config and,
 * when a view is given, finds or creates the instance for that view and mounts a ToolbarWrapper
 * through bindConfig. The setNative and update methods look up the instance the same way, creating
 * and binding one for an unknown view, and pass the call to its wrapper only while it is shown.
 * onMobileDestroy detaches the wrappers whose url matches a doc id and leaves their instances in
 * the map for reuse.
 */
package toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.layout.Panel;
import app.layout.Widget;
import bridge.callback.JsBridgeCall;
import com.tencent.docs.DocsApplication;
import com.tencent.mars.xlog.Log;
import login.DocUrls;
import util.Factory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolbarManager {


    /**
     * Creates managers through the private constructor; getInstance asks it for the manager with a
     * null argument, which create ignores.
     */
    public static Factory<ToolbarManager, Void> instanceFactory = new Factory<ToolbarManager, Void>() {
        @Override
        public ToolbarManager create(Void aVoid) {
            return new ToolbarManager();
        }
    };

    public static ToolbarManager getInstance() {
        return instanceFactory.get(null);
    }

    /**
     * an instance of toolbar, maintains states of one toolbar
     */
    class ToolbarInstance {
        private String url;  // instance key
        /**
         * Set true only by bindConfig, together with a wrapper. While it is true, bindConfig does
         * nothing and the manager's control methods pass calls on to the wrapper. onMobileDestroy
         * clears it together with the wrapper.
         */
        private boolean shown = false;
        private ToolbarWrapper wrapper;
        private ViewGroup targetView;
        private JsBridgeCall bridge;
    }

    /**
     * Dereferences wrapper without a check, so the instance must still hold a mounted wrapper.
     */
    static void destroyInstance(ToolbarInstance instance) {
        instance.wrapper.release();
    }


    /**
     * What a ToolbarWrapper mounts: the three button lists go to its ButtonLayoutController, and
     * stylePanels to its panel area, where a panel of type "pop" becomes a popup and any other
     * type becomes a panel button.
     */
    public static class ToolbarConfig {
        public List<Widget> primaryButtons;
        public List<Widget> secondaryButtons;
        public List<Widget> overflowButtons;
        public Map<String, Panel> stylePanels;
    }

    // map that maps toolbar instance to a viewgroup
    private Map<Integer, ToolbarInstance> toolbarInstances;

    //map that stores toolbar configurations (set by initToolbarConfig) keyed by url
    private Map<String, ToolbarConfig> toolbarConfigs;
    private Context context;

    /**
     * Constructor, should only be called by instanceFactory
     */
    private ToolbarManager() {
        toolbarInstances = new HashMap<>();
        toolbarConfigs = new HashMap<>();
        // The context comes from the application object, not from any view passed in later.
        context = DocsApplication.Companion.getContext();
    }

    /**
     * Returns an instance with no wrapper and shown false; callers add it to toolbarInstances and
     * then call bindConfig to mount it.
     */
    private ToolbarInstance createToolbar(ViewGroup targetView, JsBridgeCall bridge, String url) {
        ToolbarInstance instance = new ToolbarInstance();
        instance.targetView = targetView;
        instance.bridge = bridge;
        instance.url = url;
        return instance;
    }

    // mounts a wrapper for the config stored under url, unless the instance is already shown
    private void bindConfig(ToolbarInstance instance, String url) {
        // A shown instance is left as it is, so a second initToolbarConfig for a shown view keeps
        // the old wrapper even when the url differs.
        if (instance.shown)
            return;
        // unmount previous toolbar trays, release bindings
        if (instance.wrapper != null) {
            instance.wrapper.release();
            instance.wrapper = null;
        }

        // search configuration
        ToolbarConfig config = toolbarConfigs.get(url);
        // With no config stored under url, the instance stays unshown and has no wrapper, so
        // control calls skip it until a config is stored and bound.
        if (config != null) {
            instance.wrapper = new ToolbarWrapper(instance.targetView, instance.bridge);
            instance.wrapper.mount(config);
            instance.shown = true;
        }
    }

    /**
     * A null or empty url only logs. Otherwise config replaces any config stored for url, and with
     * a view the matching instance is pointed at url and bound, or a new one is created and bound.
     */
    public void initToolbarConfig(ToolbarConfig config, String url, String type, ViewGroup viewGroup, JsBridgeCall owner) {
        if (!TextUtils.isEmpty(url)) {
            toolbarConfigs.put(url, config);
            if (viewGroup != null) {
                // Instances are keyed by the view's hashCode, so repeated calls with the same view
                // object find the same instance.
                int id = viewGroup.hashCode();
                if (toolbarInstances.containsKey(id)) {
                    ToolbarInstance instance = toolbarInstances.get(id);
                    if (instance != null) {
                        // Points a reused instance at the new url and view, which also restores a
                        // targetView that onMobileDestroy set to null.
                        instance.url = url;
                        instance.targetView = viewGroup;
                        Log.d(ToolbarManager.class.getSimpleName(), "lifecycle|initToolbarConfig find toolbar instance " + url + " on target view " + id);
                        bindConfig(instance, url);
                    }
                } else {
                    // A new instance keeps owner as the bridge that its wrapper reports button
                    // clicks through.
                    ToolbarInstance instance = createToolbar(viewGroup, owner, url);
                    toolbarInstances.put(id, instance);
                    Log.d(ToolbarManager.class.getSimpleName(), "lifecycle|initToolbarConfig create toolbar instance " + url + " on target view " + id);
                    bindConfig(instance, url);
                }
            }
        }
        Log.d(ToolbarManager.class.getSimpleName(), "lifecycle|initToolbarConfig called. curenturl=" + url);
    }

    // unmounts every toolbar instance bound to the doc of curenturl
    public void onMobileDestroy(String curenturl) {
        // Instance urls are compared with the extracted doc id, so an instance is unmounted only
        // if initToolbarConfig stored its url in that same form.
        curenturl = DocUrls.extractDocId(curenturl);
        for (Integer id : toolbarInstances.keySet()) {
            ToolbarInstance instance = toolbarInstances.get(id);
            // Instances without a wrapper or a view are skipped, which covers those never bound
            // and those already unmounted. A second call for the same doc therefore does nothing.
            if (instance != null && instance.wrapper != null && instance.targetView != null && instance.url.equals(curenturl)) {
                // Release is posted to the view's queue, but shown, wrapper and targetView are reset
                // right away. The posted release frees only the wrapper captured here.
                final ToolbarWrapper oldWrapper = instance.wrapper;
                instance.wrapper = null;
                instance.targetView.post(()->{
                    oldWrapper.release();
                });
                instance.shown = false;
                // The map entry is kept, so a later initToolbarConfig on the same view reuses this
                // instance and remounts, setting its targetView again.
                instance.targetView = null;
                Log.d(ToolbarManager.class.getSimpleName(), "lifecycle|mobile toolbar onDestroy, unmounted toolbar instance " + instance.url + " on view " + id.toString());
            }
        }
    }

    /**
     * The four methods below use the same lookup. The url must be non-empty and the view non-null.
     * An unknown view gets a new instance bound to the config stored under url. A known view is
     * used as found, without rebinding, so an instance unmounted by onMobileDestroy ignores these
     * calls until initToolbarConfig runs again. bridge is read only when an instance is created.
     */
    public void setNativePanelShow(boolean show, String key, String url, ViewGroup vg, JsBridgeCall bridge) {
        if (!TextUtils.isEmpty(url) && vg != null) {
            int hashCode = vg.hashCode();
            ToolbarInstance instance = null;
            if (toolbarInstances.containsKey(hashCode)) {
                instance = toolbarInstances.get(hashCode);
            } else {
                instance = createToolbar(vg, bridge, url);
                toolbarInstances.put(hashCode, instance);
                Log.d(ToolbarManager.class.getSimpleName(), "control|lifecycle| remount toolbar before setNativePanelShow createtoolbar instance " + url + " on target view " + hashCode);
                bindConfig(instance, url);
            }
            if (instance != null && instance.shown) {
                Log.d(ToolbarManager.class.getSimpleName(), "control|setNativePanelShow toolbar instance " + url + " on target view " + hashCode);
                // shown is true only while the wrapper set by bindConfig is in place, so wrapper
                // is non-null here.
                instance.wrapper.setNativePanelShow(show, key);
            }
        }
    }

    /**
     * Same lookup as setNativePanelShow; passes the shadow visibility on to the wrapper.
     */
    public void setNativeToolbarShadowShow(boolean show, String url, ViewGroup vg, JsBridgeCall bridge) {
        if (!TextUtils.isEmpty(url) && vg != null) {
            int hashCode = vg.hashCode();
            ToolbarInstance instance = null;
            if (toolbarInstances.containsKey(hashCode)) {
                instance = toolbarInstances.get(hashCode);
            } else {
                instance = createToolbar(vg, bridge, url);
                toolbarInstances.put(hashCode, instance);
                Log.d(ToolbarManager.class.getSimpleName(), "control|lifecycle| remount toolbar before setNativeToolbarShadowShow createtoolbar instance " + url + " on target view " + hashCode);
                bindConfig(instance, url);
            }
            if (instance != null && instance.shown) {
                Log.d(ToolbarManager.class.getSimpleName(), "control|setNativeToolbarShadowShow toolbar instance " + url + " on target view " + hashCode);
                instance.wrapper.setNativeToolbarShadowShow(show);
            }
        }
    }

    /**
     * Same lookup as setNativePanelShow; shows or hides the wrapper's root view.
     */
    public void setNativeToolbarShow(boolean show, String url, ViewGroup vg, JsBridgeCall bridge) {
        if (!TextUtils.isEmpty(url) && vg != null) {
            int hashCode = vg.hashCode();
            ToolbarInstance instance = null;
            if (toolbarInstances.containsKey(hashCode)) {
                instance = toolbarInstances.get(hashCode);
            } else {
                instance = createToolbar(vg, bridge, url);
                toolbarInstances.put(hashCode, instance);
                Log.d(ToolbarManager.class.getSimpleName(), "control|lifecycle| remount toolbar before setNativeToolbarShow createtoolbar instance " + url + " on target view " + hashCode);
                bindConfig(instance, url);
            }
            if (instance != null && instance.shown) {
                Log.d(ToolbarManager.class.getSimpleName(), "control|setNativeToolbarShow toolbar instance " + url + " ontarget view " + hashCode);
                instance.wrapper.setNativeToolbarShow(show);
            }
        }
    }

    /**
     * Same lookup as setNativePanelShow; updates existing panel buttons from panels.
     */
    public void updateStylePanelButton(Map<String, Panel> panels, String url, ViewGroup vg, JsBridgeCall bridge) {
        if (!TextUtils.isEmpty(url) && vg != null) {
            int hashCode = vg.hashCode();
            ToolbarInstance instance = null;
            if (toolbarInstances.containsKey(hashCode)) {
                instance = toolbarInstances.get(hashCode);
            } else {
                instance = createToolbar(vg, bridge, url);
                toolbarInstances.put(hashCode, instance);
                Log.d(ToolbarManager.class.getSimpleName(), "control|lifecycle| remount toolbar before updateStylePanelButton createtoolbar instance " + url + " on target view " + hashCode);
                bindConfig(instance, url);
            }
            if (instance != null && instance.shown) {
                Log.d(ToolbarManager.class.getSimpleName(), "control|updateStylePanelButton toolbar instance " + url + " on target view " + hashCode);
                instance.wrapper.updateStylePanelButtons(panels);
            }
        }
    }


    /**
     * Same lookup as setNativePanelShow; passes widgets to the wrapper's button update.
     */
    public void updateToolbarButton(List<Widget> widgets, String url, ViewGroup vg, JsBridgeCall bridge) {
        if (!TextUtils.isEmpty(url) && vg != null) {
            int hashCode = vg.hashCode();
            ToolbarInstance instance = null;
            if (toolbarInstances.containsKey(hashCode)) {
                instance = toolbarInstances.get(hashCode);
            } else {
                instance = createToolbar(vg, bridge, url);
                toolbarInstances.put(hashCode, instance);
                Log.d(ToolbarManager.class.getSimpleName(), "control|lifecycle| remount toolbar before updateToolbarButton createtoolbar instance " + url + " on target view " + hashCode);
                bindConfig(instance, url);
            }
            if (instance != null && instance.shown) {
                Log.d(ToolbarManager.class.getSimpleName(), "control|updateToolbarButton toolbar instance " + url + " on target view " + hashCode);
                instance.wrapper.updateToolbarButtons(widgets);
            }
        }
    }
}
