/*
 * Returns one fixed compile-time id; changing it needs a new build.
 */
package app.flow

/**
 * The traffic source id the app sends with its ad requests (splash and reward ads).
 */
object FlowSourceConfig {
    private const val FLOW_SOURCE_ID = "YOUR_FLOW_SOURCE_ID"

    fun flowSourceId(): String = FLOW_SOURCE_ID
}
