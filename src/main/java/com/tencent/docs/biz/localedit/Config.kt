/*
 * Gson model grouping BidConfig lists under JSON keys such as t_sheet, t_docs and t_pdf, one list
 * per key.
 */
package com.tencent.docs.biz.localedit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every list is nullable, so a key missing from the JSON leaves that field null rather than an
 * empty list.
 */
@Keep
data class Config(
    @SerializedName("t_sheet")
    val sheetConfig: List<BidConfig>?,


    @SerializedName("t_docs")
    val docConfig: List<BidConfig>?,

    @SerializedName("t_slide")
    val slideConfig: List<BidConfig>?,
    @SerializedName("t_pdf")
    val pdfConfig: List<BidConfig>?,
    @SerializedName("t_smartsheet")
    val smartsheetConfig: List<BidConfig>?,
    @SerializedName("t_aio")
    val aioConfig: List<BidConfig>?,

    @SerializedName("t_drive")
    val driveConfig: List<BidConfig>?,
    @SerializedName("t_custom_url_2_html")
    val customUrl2HtmlConfig: List<BidConfig>?
)
