/*
 * Sealed base type for the events RecordController sends on its channel.
 */
package app.recording2

sealed class RecordMessage
