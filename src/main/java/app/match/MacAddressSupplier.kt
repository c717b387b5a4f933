/*
 * Returns the two MAC address readings from ApiCallEngine's network group as a set, with one entry
 * if they are equal.
 */
package app.match

import vi.ApiCallEngine

object MacAddressSupplier : DataSupplier {
    override fun invoke(): Collection<String> {
        return mutableSetOf(
            ApiCallEngine.getInstance().getString("network", "NI#G_HW_ADDR"),
            ApiCallEngine.getInstance().getString("network", "WI#G_MA_ADDR")
        )
    }

}
