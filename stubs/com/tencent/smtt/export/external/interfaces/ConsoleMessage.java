// Stand-in for the X5 com.tencent.smtt.export.external.interfaces.ConsoleMessage.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();
    String sourceId();
    int lineNumber();
}
