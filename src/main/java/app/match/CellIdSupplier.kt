/*
 * Collects five cell identifier readings from ApiCallEngine's location group into one set for
 * matching.
 */
package app.match

import vi.ApiCallEngine

object CellIdSupplier : DataSupplier {
    override fun invoke(): Collection<String> {
        val temp = mutableSetOf<String>()
        temp.add(ApiCallEngine.getInstance().getString("location", "GCL#G_CID"))
        temp.add(ApiCallEngine.getInstance().getString("location", "CCL#G_BASE_STAT_ID"))
        temp.add(ApiCallEngine.getInstance().getString("location",  "CIT#G_CID"))
        temp.add(ApiCallEngine.getInstance().getString("location", "CIL#G_CI"))
        temp.add(ApiCallEngine.getInstance().getString("location", "CIW#G_CID"))

        // Drops the empty string, so a blank reading is not returned; because duplicates collapse
        // in a set, one removal clears it.
        temp.remove("")
        return temp
    }


}
