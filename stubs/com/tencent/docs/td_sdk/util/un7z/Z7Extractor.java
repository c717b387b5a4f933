// Stand-in for the native 7z extractor library: extracts .7z archives (from a file or the app's
// assets) with Apache Commons Compress and reports through the callback.
package com.tencent.docs.td_sdk.util.un7z;

import android.content.res.AssetManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

public final class Z7Extractor {
    public static void init() {
    }

    public static int extractFile(String archivePath, String outputDir, IExtractCallback callback) {
        if (callback != null) callback.onStart();
        File outRoot = new File(outputDir);
        try (SevenZFile archive = SevenZFile.builder().setFile(new File(archivePath)).get()) {
            SevenZArchiveEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outRoot, entry.getName());
                if (!target.getCanonicalPath().startsWith(outRoot.getCanonicalPath())) {
                    throw new java.io.IOException("entry outside the output folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = archive.read(buffer)) > 0) out.write(buffer, 0, n);
                }
                if (callback != null) callback.onProgress(entry.getName(), entry.getSize());
            }
        } catch (Exception e) {
            if (callback != null) callback.onError(-1, String.valueOf(e.getMessage()));
            return -1;
        }
        if (callback != null) callback.onSucceed();
        return 0;
    }

    public static int extractAsset(AssetManager assets, String assetName, String outputDir, IExtractCallback callback) {
        File tmp = null;
        try (InputStream in = assets.open(assetName)) {
            tmp = File.createTempFile("asset", ".7z");
            Files.copy(in, tmp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return extractFile(tmp.getPath(), outputDir, callback);
        } catch (Exception e) {
            if (callback != null) callback.onError(-2, String.valueOf(e.getMessage()));
            return -2;
        } finally {
            if (tmp != null) tmp.delete();
        }
    }
}
