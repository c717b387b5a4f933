package app.geo.fence;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;

/**
 * 验证区域内基站签名更新的距离
 * A cellKey is trusted while the location stays within 6000 meters of where it was first seen.
 */
@SuppressLint("NewApi")
class CellCheckTask extends BaseCheckTask {

    /**
     * 保存每个基站首次出现的位置
     */
    LruCache<String, Pair<Double, Double>> cache = new LruCache<>(100);

    public CellCheckTask(String name) {
        super(name, "check cell");
    }

    /**
     * reset task
     */
    @Override
    public void reset() {
        super.reset();
        cache.evictAll();
    }

    /**
     * Check the location against the position first seen for its cell key
     * @param extras  bundle with "cellkey" and "location"
     * @return true if there is no location, the cell is new or the location is within 6000 meters of it;
     *         false if the cell key is empty or the location is too far away
     */
    @Override
    public boolean isCellChanged(Bundle extras) {

        String cellKey = extras.getString("cellkey");
        Location location = (Location) extras.getParcelable("location");
        // A missing location counts as unchanged-safe and is checked before the key, so a null
        // location passes even with an empty key.
        if (location == null) {
            return true;
        }
        if (TextUtils.isEmpty(cellKey)) {
            return false;
        }

        // Only the first position per key is kept; later hits never move it, so drift accumulates
        // against that origin until the entry is evicted after 100 newer keys.
        Pair<Double, Double> last = cache.get(cellKey);
        if (last == null) {
            last = Pair.create(LocationMonitor.getLatitude(location),
                    LocationMonitor.getLongitude(location));
            cache.put(cellKey, last);
            return true;
        }

        // Strictly less than 6000 m; exactly 6000 m fails.
        return GeoMath.distanceBetween(LocationMonitor.getLatitude(location),
                LocationMonitor.getLongitude(location), last.first, last.second) < 6000.0;
    }

}
