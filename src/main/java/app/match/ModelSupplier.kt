/*
 * Wraps the BU#MODEL reading from ApiCallEngine's device group in a one-element mutable set.
 */
package app.match

import vi.ApiCallEngine

object ModelSupplier : DataSupplier {
    // BU#MODEL
    override fun invoke(): Collection<String> {
        val temp = mutableSetOf(ApiCallEngine.getInstance().getString("device", "BU#MODEL"))
        return temp
    }
}
