/*
 * Registers a listener for the delegate name "note" whose factory returns a prepared TextView.
 * Dart then creates a shadow, creates a delegate of that name, attaches it to the shadow, and
 * marks the shadow active. Afterwards the TextView sits two levels deep in the view tree, and hit
 * tests report HOLLOW inside the 100×50 frame and NONE outside it.
 */
package candela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** "Candela": a native view created for a Flutter delegate and attached under a shadow (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class CandelaTest {
    /**
     * Adds the same frame to every message: left 0, top 0, right 100, bottom 50. So (50, 20) falls
     * inside it, and (150, 20) lies past the right edge.
     */
    private static Map<String, Object> frame(Map<String, Object> args) {
        Map<String, Object> map = new HashMap<>(args);
        map.putAll(Map.of("left", 0.0, "top", 0.0, "right", 100.0, "bottom", 50.0));
        return map;
    }

    @Test
    public void createdDelegateIsAttachedAndHitAsHollow() {
        App.launch();
        CandelaPlugin candela = ((CandelaFlutterPlugin) App.engine().getPlugins().get(CandelaFlutterPlugin.class)).getPlugin();
        TextView nativeView = new TextView(App.controller.get());
        candela.registerHollowListener("note", new HollowDelegateListener((label, rect, index) -> nativeView, null, null, null, null));
        App.dart("Candela", "createShadow", frame(Map.of("id", 1, "label", "s1")));
        App.dart("Candela", "createDelegate", frame(Map.of("id", 7, "name", "note", "label", "n1", "params", Map.of())));
        App.dart("Candela", "attach", frame(Map.of("delegateId", 7, "shadowId", 1)));
        App.dart("Candela", "updateActiveShadows", Map.of("ids", List.of(1)));
        assertNotNull(nativeView.getParent().getParent());
        assertEquals(HitResult.HOLLOW, candela.hitTest(50f, 20f));
        assertEquals(HitResult.NONE, candela.hitTest(150f, 20f));
    }
}
