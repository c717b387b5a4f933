package ui

/**
 * How a report is sent.
 */
interface ReportStrategy
