/*
 * Holds a numeric match type, a ReportInfra rule and a value.
 */
package app.match

class MatchCriteria(val matchType: Int, val matchRule: ReportInfra, val matchValue: String) {

}
