package data.asset

import data.model.AssetEntity

class AssetEntityCache {
    val entries = HashMap<Long, AssetEntity>()
    @Synchronized
    fun clear() {
        entries.clear()
    }
    @Synchronized
    fun putAsset(assetEntity: AssetEntity) {
        // Entries are keyed by e(), so a second asset with the same key replaces the first.
        entries[assetEntity.e()] = assetEntity
    }
    /**
     * Unlike clear and putAsset, this read takes no lock.
     */
    fun getAsset(id: Long): AssetEntity? = entries[id]
}
