/*
 * Splits the header on semicolons, trims each piece and drops empty pieces. For example, "a=1;
 * ;b=2" gives the values a=1 and b=2.
 */
package web.cookie

/** The cookies of one domain, one "name=value" string each. */
class Cookie(val domain: String, val values: List<String>) {
    companion object {
        /** Parses a Cookie header such as "a=1; b=2"; null gives no values. */
        fun parse(header: String?, domain: String = ""): Cookie =
            Cookie(domain, header.orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() })
    }
}
