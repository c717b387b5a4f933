/*
 * Maps lowercase file extensions, plus the key "folder", to drawable resources for file-type
 * icons. The map is filled once, when the object is first used, and getExtension produces keys in
 * the same form for lookups.
 */
package app.common

import com.tencent.docs.R
import java.util.Locale

object FileTypeIcons {
    data class FileDrawable(val smallRes: Int = 0, val bigRes: Int = 0)

    val fileTypes: MutableMap<String, FileDrawable> = mutableMapOf()

    /**
     * Returns the text after the first dot, lowercased with the default locale. For example,
     * "Report.PDF" gives "pdf". A null name or a name without a dot gives an empty string.
     */
    fun getExtension(fileName: String?): String {
        if (fileName == null) return ""
        val index = fileName?.indexOf(".") ?: -1
        if (index == -1) return ""
        return fileName?.substring(index+1)?.lowercase(Locale.getDefault()) ?: ""
    }

    init {
        // Only smallRes is set, so bigRes stays 0 for every entry. Several extensions share one
        // instance.
        val FOLDER_ICON = FileDrawable(R.drawable.file_icon_folder)
        val SHEET_ICON = FileDrawable(R.drawable.file_icon_sheet)
        val DOC_ICON = FileDrawable(R.drawable.file_icon_doc)
        val XLS_ICON = FileDrawable(R.drawable.file_icon_xls)
        val PPT_ICON = FileDrawable(R.drawable.file_icon_ppt)
        val PDF_ICON = FileDrawable(R.drawable.file_icon_pdf)
        val TXT_ICON = FileDrawable(R.drawable.file_icon_txt)
        fileTypes.put("folder", FOLDER_ICON)

        fileTypes.put("doc", DOC_ICON)
        fileTypes.put("docx", DOC_ICON)
        fileTypes.put("pages", DOC_ICON)
        fileTypes.put("xls", XLS_ICON)
        fileTypes.put("xlsx", XLS_ICON)
        fileTypes.put("numbers", XLS_ICON)
        fileTypes.put("ppt", PPT_ICON)
        fileTypes.put("pptx", PPT_ICON)
        fileTypes.put("keynote", PPT_ICON)
        fileTypes.put("pdf", PDF_ICON)
        fileTypes.put("txt", TXT_ICON)
        fileTypes.put("csv", SHEET_ICON)
    }
}
