/*
 * Exercises login, ticket and share handling through Dart channels. The other app's answers are
 * simulated by building WXEntryActivity with the intent extras it would receive. Calls whose
 * answer comes later go through call, which stores the reply in a static field, so a null reply
 * means nothing has answered yet. Other tests read the persisted login file directly through
 * LoginPersistence, or check the pay SDK's request after a ticket update.
 */
package login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import app.common.AppConfig;
import com.tencent.docs.DocsApplication;
import com.tencent.docs.wxapi.WXEntryActivity;
import com.tencent.midas.api.APMidasPayAPI;
import io.flutter.plugin.common.MethodChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import renbetec.DocumentShareHelper;
import start.App;

/** Login, ticket changes with the pay SDK, WeChat's callbacks and sharing (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class LoginShareTest {
    /**
     * Shared by all tests and reset by each call, so only one pending call is tracked at a time.
     */
    private static Object[] reply;

    /** A call from Dart whose reply may come later (when the other app answers). */
    private static void call(String channel, String method, Object arguments) {
        reply = null;
        App.engine().getDartExecutor().callFromDart(channel, method, arguments, new MethodChannel.Result() {
            public void success(Object result) { reply = new Object[] {"success", result}; }

            public void error(String c, String m, Object d) { reply = new Object[] {"error", c}; }

            public void notImplemented() { reply = new Object[] {"notImplemented"}; }
        });
        // Runs the main looper once so that any immediate answer is in reply before the caller
        // checks it.
        App.idle(0);
    }

    @Test
    public void weChatLoginIsAnsweredThroughWXEntryActivity() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm is installed in the shadow package manager before launch,
        // and wechat is then expected among the login types.
        shadowOf(DocsApplication.getInstance().getPackageManager()).installPackage(wechat);
        App.launch();
        Object[] types = App.dart("login", "getAvailableLoginTypes", null);
        assertTrue(((List<?>) types[1]).contains("wechat"));
        call("login", "login", Collections.singletonMap("type", "wechat"));
        // The login stays pending until the auth answer arrives.
        assertEquals(null, reply);
        // WeChat answers the auth request: type 1, code "c1"
        Intent answer = new Intent().putExtra("_wx_type", 1).putExtra("_wx_errCode", 0).putExtra("_wx_code", "c1");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        App.idle(0);
        // The reply carries the login type together with the code from the answer intent.
        assertEquals("{type=wechat, code=c1}", String.valueOf(reply[1]));
    }

    @Test
    public void weChatShareIsAnsweredWhenWeChatReturns() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(DocsApplication.getInstance().getPackageManager()).installPackage(wechat);
        App.launch();
        App.dart("TD/PlatformChannel", "notifyNativeUserAgreePrivacy", null); // the share delegates start after consent
        Map<String, Object> share = new HashMap<>();
        share.put("target", "WX");
        share.put("method", "TEXT");
        share.put("params", Collections.singletonMap("description", "hi"));
        call("share", "share", share);
        assertEquals(null, reply);
        // WeChat answers the share request it was started with (type 2) under its transaction
        Intent sent;
        // Skips activities started for other packages until reaching the share intent sent to
        // com.tencent.mm. Its transaction extra ties the answer to this request.
        do {
            sent = shadowOf(DocsApplication.getInstance()).getNextStartedActivity();
        } while (!"com.tencent.mm".equals(sent.getPackage()));
        Intent answer = new Intent().putExtra("_wx_type", 2).putExtra("_wx_errCode", 0)
                .putExtra("_wx_transaction", sent.getStringExtra("_wx_transaction"));
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        App.idle(0);
        // An errCode of 0 comes back to Dart as the string "0" under err_code.
        assertEquals("0", ((Map<?, ?>) reply[1]).get("err_code"));
    }

    @Test
    public void unknownLoginTypeIsRefused() {
        App.launch();
        call("login", "login", Collections.singletonMap("type", "alipay"));
        // An unsupported type still answers success, with errorCode 1 in the result map.
        assertEquals(1, ((Map<?, ?>) reply[1]).get("errorCode"));
    }

    @Test
    public void ticketChangeStartsThePaySdkUnpaid() {
        App.launch();
        AppConfig.INSTANCE.setAgreePrivacyPolicy(true);
        Map<String, Object> ticket = new HashMap<>();
        ticket.put("type", "wechat");
        ticket.put("tinyID", "t1");
        ticket.put("signature", "s1");
        assertArrayEquals(new Object[] {"success", true}, App.dart("login", "updateTicket", ticket));
        // The ticket's tinyID becomes the pay request's openId, and a wechat ticket gives the
        // session type wc_actoken.
        assertEquals("t1", APMidasPayAPI.request.openId);
        assertEquals("wc_actoken", APMidasPayAPI.request.sessionType);
        // h5PayHookX5 answers -1 after the ticket update.
        assertEquals(-1, APMidasPayAPI.h5PayHookX5(null, null, "u", "m", null));
        assertEquals("t1", DocsApplication.getInstance().getExtras().get("tinyID"));
    }

    @Test
    public void thePersistedTicketIsReadWithItsType() throws Exception {
        DocsApplication app = DocsApplication.getInstance();
        java.io.File file = new java.io.File(new LoginPersistence().getLoginFilePath(app));
        file.getParentFile().mkdirs();
        // The ticket is written in the file's JSON form, with type, tinyID, signature and domain.
        java.nio.file.Files.write(file.toPath(), "{\"type\":\"wechat\",\"tinyID\":\"t1\",\"signature\":\"s1\",\"domain\":\"d\"}".getBytes());
        LoginTicket2 ticket = new LoginPersistence().loadTicket(app);
        // The type string wechat reads back as LoginType2.WeChat through getUserInfo, and tinyID
        // reads back through getToken.
        assertEquals(LoginType2.WeChat, ticket.getUserInfo());
        assertEquals("t1", ticket.getToken());
        file.delete();
    }

    @Test
    public void shareRefusesAnUnknownTargetAndMimeTypesTakeBareExtensions() {
        App.launch();
        Object[] shared = App.dart("share", "share", Collections.singletonMap("target", "NOWHERE"));
        // An unknown target answers success with err_code -500 rather than an error reply.
        assertEquals("-500", ((Map<?, ?>) shared[1]).get("err_code"));
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", DocumentShareHelper.getMimeType("docx"));
        assertEquals("*/*", DocumentShareHelper.getMimeType("unknownext"));
    }

    @Test
    public void aLoginFileThatIsNotJsonReadsAsNoTicket() throws Exception {
        DocsApplication app = DocsApplication.getInstance();
        java.io.File file = new java.io.File(new LoginPersistence().getLoginFilePath(app));
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "not a ticket".getBytes());
        try {
            // Content that does not parse yields null rather than an exception, and the finally
            // block removes the file either way.
            assertNull(new LoginPersistence().loadTicket(app));
        } finally {
            file.delete();
        }
    }
}
