// Stand-in for the TDF rendering engine: its file picker channel (none without the native engine).
package com.tencent.tdf.filepicker;

public class FilePickerChannel {
}
