// Stand-in for the TDF rendering engine: file operations on java.io.File.
package com.tencent.tdf.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManager implements IFileManager {
    public static class FileInfo {
        public final String path;
        public final boolean isDirectory;
        public final long size;

        FileInfo(File file) {
            path = file.getAbsolutePath();
            isDirectory = file.isDirectory();
            size = file.length();
        }
    }

    @Override
    public boolean exists(String path) {
        return new File(path).exists();
    }

    @Override
    public boolean delete(String path) {
        return new File(path).delete();
    }

    @Override
    public boolean makeDir(String path) {
        return new File(path).mkdirs();
    }

    @Override
    public List<FileInfo> getFileInfos(String path) {
        List<FileInfo> infos = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                infos.add(new FileInfo(file));
            }
        }
        return infos;
    }
}
