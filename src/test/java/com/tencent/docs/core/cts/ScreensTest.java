/*
 * Starts two activities with Robolectric and inspects the views they show. The privacy screen
 * shows an agreement dialog on setup; clicking refuse must bring up a different dialog whose title
 * is the localized form of the given text. The file picker must show its title.
 */
package com.tencent.docs.core.cts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import app.common.LocalizedStrings2;
import com.tencent.docs.R;
import com.tencent.docs.activity.file_picker.FilePickerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Screens Android may start: the privacy agreement (refusing once shows the warning) and the file picker. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void refusingThePrivacyAgreementShowsTheWarning() {
        // setup runs the lifecycle through resume, which is when the agreement dialog appears.
        Robolectric.buildActivity(RequestPrivacyActivity4ZeroFlow.class).setup();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.btn_agreement_refuse).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        // A new dialog is required, not the agreement dialog with its title changed.
        assertNotSame(agreement, warning);
        // The expected text goes through LocalizedStrings2.localize, while the file picker title
        // below is compared as written.
        assertEquals(LocalizedStrings2.localize("温馨提示"), ((TextView) warning.findViewById(R.id.tv_agreement_title)).getText().toString());
    }

    @Test
    public void filePickerOpens() {
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        assertEquals("选择文件", ((TextView) picker.findViewById(R.id.ivTitleName)).getText().toString());
    }
}
