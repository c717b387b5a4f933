// Stand-in for the TDF rendering engine: file operations the engine asks the platform for.
package com.tencent.tdf.file;

import java.util.List;

public interface IFileManager {
    boolean exists(String path);

    boolean delete(String path);

    boolean makeDir(String path);

    List<FileManager.FileInfo> getFileInfos(String path);
}
