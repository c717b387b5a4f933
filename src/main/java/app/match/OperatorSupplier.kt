/*
 * Returns a one-element set holding the TM#G_NWK_OP reading from ApiCallEngine's device group.
 */
package app.match

import vi.ApiCallEngine

object OperatorSupplier : DataSupplier {
    override fun invoke(): Collection<String> {
        val temp = mutableSetOf<String>()
        temp.add(ApiCallEngine.getInstance().getString("device", "TM#G_NWK_OP"))
        return temp
    }
}
