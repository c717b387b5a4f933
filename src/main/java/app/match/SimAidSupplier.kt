/*
 * Returns the SE#G_AID device reading from ApiCallEngine as a one-element set.
 */
package app.match

import vi.ApiCallEngine

object SimAidSupplier : DataSupplier {
    override fun invoke(): Collection<String> {
        return mutableSetOf(ApiCallEngine.getInstance().getString("device", "SE#G_AID"))
    }

}
