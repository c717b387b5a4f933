/*
 * Gives the Tencent SDK web settings interface a name in this package, adding no members.
 */
package app.webview4;

import com.tencent.smtt.export.external.interfaces.IX5WebSettings;

public interface WebViewSettings extends IX5WebSettings {
}
