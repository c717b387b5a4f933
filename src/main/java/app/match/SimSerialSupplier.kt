/*
 * Returns the TM#G_SIM_SE_NUM device reading from ApiCallEngine, wrapped in a one-element mutable
 * set.
 */
package app.match

import vi.ApiCallEngine

object SimSerialSupplier : DataSupplier {
    // TM#G_SIM_SE_NUM
    override fun invoke(): Collection<String> {
        return mutableSetOf(ApiCallEngine.getInstance().getString("device", "TM#G_SIM_SE_NUM"))
    }


}
