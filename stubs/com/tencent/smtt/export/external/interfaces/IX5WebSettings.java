// Stand-in for the X5 com.tencent.smtt.export.external.interfaces.IX5WebSettings.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebSettings {
}
