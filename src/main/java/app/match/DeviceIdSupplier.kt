/*
 * Gathers five device identifier readings from ApiCallEngine's device group into a set, so
 * repeated values collapse to one entry.
 */
package app.match

import vi.ApiCallEngine

object DeviceIdSupplier : DataSupplier {
    override fun invoke(): Collection<String> {
        // No empty-string removal happens here, so a blank reading can appear in the result.
        return mutableSetOf(
            ApiCallEngine.getInstance().getString("device", "BU#SER"),
            ApiCallEngine.getInstance().getString("device", "TM#G_DID"),
            ApiCallEngine.getInstance().getString("device", "TM#G_DID#I"),
            ApiCallEngine.getInstance().getString("device", "TM#G_IM"),
            ApiCallEngine.getInstance().getString("device", "TM#G_IM#I")
        )
    }

}
