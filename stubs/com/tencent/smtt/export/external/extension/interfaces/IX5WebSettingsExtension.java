// Stand-in for the X5 core extension com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension (absent without an X5 core).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebSettingsExtension {
    void setBlockLocalAddressEnable(boolean enable);
}
