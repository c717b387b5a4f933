/*
 * Returns the TM#G_SID and TM#G_SID_I readings from ApiCallEngine's device group as a set, so two
 * identical readings leave one entry.
 */
package app.match

import vi.ApiCallEngine

object SessionIdSupplier : DataSupplier {
    //TM#G_SID TM#G_SID_I
    override fun invoke(): Collection<String> {
        val temp = mutableSetOf<String>()
        temp.add(ApiCallEngine.getInstance().getString("device", "TM#G_SID"))
        temp.add(ApiCallEngine.getInstance().getString("device", "TM#G_SID_I"))
        return temp
    }
}
