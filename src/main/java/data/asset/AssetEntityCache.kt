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
     * Like clear and putAsset, this read takes the lock.
     */
    @Synchronized
    fun getAsset(id: Long): AssetEntity? = entries[id]
}
