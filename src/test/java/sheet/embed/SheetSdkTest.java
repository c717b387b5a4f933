/*
 * Creates a sheet SDK instance through the Dart channel and finds its manager and view in the
 * plugin's maps under the returned id. It then destroys the instance over the same channel and
 * checks that it is gone. A method the channel doesn't handle answers notImplemented.
 */
package sheet.embed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.SheetInterface.SheetInterfaceManager;
import com.tencent.tdf.view.TDFView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** "sheet_sdk_manager": sheet SDK instances over the sheet engine's native stand-in (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class SheetSdkTest {
    @Test
    public void createdSdkHasAViewAndGoesOnDestroy() {
        App.launch();
        Object[] created = App.dart("sheet_sdk_manager", "createSheetSDK", null);
        // The reply is {"success", id}, and the id is read through Number because the channel may
        // hand back an Integer or a Long.
        long id = ((Number) created[1]).longValue();
        SheetInterfaceManager manager = SheetSdkPlugin.Companion.getSdkManagers().get(id);
        assertEquals(id, manager.getSdkId());
        assertTrue(manager.getView() instanceof TDFView);
        assertTrue(SheetSdkPlugin.Companion.getSdkViews().containsKey(id));

        assertArrayEquals(new Object[] {"success", null}, App.dart("sheet_sdk_manager", "destroySheetSDK", Map.of("sdk_id", id)));
        assertFalse(SheetSdkPlugin.Companion.getSdkManagers().containsKey(id));
        assertArrayEquals(new Object[] {"notImplemented"}, App.dart("sheet_sdk_manager", "resizeSheet", null));
    }
}
