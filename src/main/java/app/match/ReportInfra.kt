package app.match

/**
 * The rule a MatchCriteria checks its value by; no caller reads a member of it.
 */
class ReportInfra
