/*
 * Passes pages through only when page parses to at most 1, so "1" returns pages while "2", a null
 * page or a null count returns null.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.business.paragraph.Paragraph

class PageFilterSuspend {
    suspend fun filter(pages: List<Paragraph>?, page: String?, pageCount: String?): List<Paragraph>? {
        return if (page == null || pageCount == null || page.toInt() > "1".toInt()) null else pages
    }
}
