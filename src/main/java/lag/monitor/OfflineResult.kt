package lag.monitor

/**
 * One offline lookup outcome handed to an OfflineResultListener; no caller reads a member of it.
 */
class OfflineResult
