/*
 * Starts SchemeHandleActivity with a view intent and checks what it does. A file URI must be
 * forwarded as a view_doc activity carrying the same URI. A view intent without data must start
 * nothing checked here and show the given toast text instead.
 */
package com.tencent.docs.scheme;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A shared document goes to the app as view_doc; an intent without data is refused with a toast. */
@RunWith(RobolectricTestRunner.class)
public class SchemeHandleActivityTest {
    @Test
    public void sharedFileOpensInTheApp() {
        // A file URI with a document MIME type, as a file manager would share it.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/a.docx"), "application/msword");
        SchemeHandleActivity activity = Robolectric.buildActivity(SchemeHandleActivity.class, view).setup().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.docs.view_doc", next.getAction());
        // The URI must arrive unchanged in the action_send_file_uri extra.
        assertEquals(Uri.parse("file:///sdcard/a.docx"), next.getParcelableExtra("action_send_file_uri"));
    }

    @Test
    public void intentWithoutDataIsRefused() {
        // setup runs the whole lifecycle; the refusal is observed only through the latest toast.
        Robolectric.buildActivity(SchemeHandleActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
        assertEquals("暂不支持该数据导入", ShadowToast.getTextOfLatestToast());
    }
}
