/*
 * Receives each experiment outcome: a code, a message, and parameters that are null on failure.
 */
package app.experiment

// 实验cases监听器
interface CasesChangeListener {
    fun onCasesChanged(code: Int, message: String?, experimentCases: Map<String, String>?)
}
