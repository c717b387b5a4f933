/*
 * Chooses which session path a finished download is saved to.
 */
package download

enum class TaskType { TYPE_AUDIO, TYPE_WAVE }
