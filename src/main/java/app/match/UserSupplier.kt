/*
 * Returns the BU#SER device reading as a one-element set; DeviceIdSupplier also reads this key.
 */
package app.match

import vi.ApiCallEngine

object UserSupplier : DataSupplier {
    // BU#SER
    override fun invoke(): Collection<String> {
        return mutableSetOf(ApiCallEngine.getInstance().getString("device", "BU#SER"))
    }
}
