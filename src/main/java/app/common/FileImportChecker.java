/*
 * Decides whether a file may be imported by looking at its extension and size. The extension comes
 * from the file name, or from the existing file at the source path when the name is empty. It is
 * lowercased and found by substring search in a pipe-separated list. isImportable applies the
 * larger limit to pdf/ppt files and the smaller limit to everything else.
 */
package app.common;

import android.text.TextUtils;

import com.tencent.docs.biz.convert.TeamWorkFileImportInfo;

import java.io.File;

/**
 * 文件可导入性检测
 *
 */


public class FileImportChecker {

    /**
     * Entries are not split on "|"; callers test membership with indexOf or contains, so a match
     * means the extension string occurs anywhere in the list.
     */
    public static String docExtensions = ".doc|.docx|.xls|.xlsx|.pptx|.ppt|.pdf|.txt|.csv|";
    public static String pdfPptExtensions = ".pdf|.pptx|.ppt|";

    /**
     * 20 * 1024 * 1024 = 20,971,520 and 100 * 1024 * 1024 = 104,857,600; both are computed in int
     * without overflow and compared with fileSize.
     */
    public static long defaultSizeLimit = 20 * 1024 * 1024;
    public static long pdfPptSizeLimit = 100 * 1024 * 1024;

    public static boolean isImportable(TeamWorkFileImportInfo importInfo) {
        if (importInfo == null) {
            return false;
        }
        boolean isPdfOrPpt = isPdfOrPptFile(importInfo.filePath,importInfo.fileName);
        if (isPdfOrPpt) {
            // Comparisons are strict, so a pdf whose fileSize is exactly 104,857,600 is rejected.
            if (importInfo.fileSize < pdfPptSizeLimit) {
                return true;
            }
        } else if (importInfo.fileSize < defaultSizeLimit) {
            return true;
        }
        return false;
    }




    public static boolean isDocumentFile(String srcFilePath, String fileName) {
        String extension;
        // The name is used when it is non-empty, or when the path is empty as well. The path is
        // consulted only when the name is empty and the path is not, and a missing file falls back
        // to the empty name.
        if (!TextUtils.isEmpty(fileName) || TextUtils.isEmpty(srcFilePath)) {
            extension = FileNameUtil.getExtension(fileName);
        } else {//文件名为空时从源路径获取文件名
            File srcFile = new File(srcFilePath);
            if (srcFile.exists()) {
                String srcFileName = srcFile.getName();
                extension = FileNameUtil.getExtension(srcFileName);
            } else {
                extension = FileNameUtil.getExtension(fileName);
            }
        }
        if (!TextUtils.isEmpty(extension)) {
            extension = extension.toLowerCase();//小写
            if (docExtensions.indexOf(extension) >= 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Same extension resolution as isDocumentFile, checked against the smaller pdf/ppt list.
     */
    public static boolean isPdfOrPptFile(String srcFilePath, String fileName) {
        String extension;
        if (!TextUtils.isEmpty(fileName) || TextUtils.isEmpty(srcFilePath)) {
            extension = FileNameUtil.getExtension(fileName);
        } else {//文件名为空时从源路径获取文件名
            File srcFile = new File(srcFilePath);
            if (srcFile.exists()) {
                String srcFileName = srcFile.getName();
                extension = FileNameUtil.getExtension(srcFileName);
            } else {
                extension = FileNameUtil.getExtension(fileName);
            }
        }
        if (!TextUtils.isEmpty(extension)) {
            extension = extension.toLowerCase();//小写
            if (pdfPptExtensions.contains(extension)) {
                return true;
            }
        }
        return false;
    }

}
