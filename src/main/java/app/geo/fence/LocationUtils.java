package app.geo.fence;

import android.location.Location;
import android.text.format.DateFormat;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;

/**
 * Utils for location
 *
 */
class LocationUtils {

    /**
     * Transform the {@link TencentLocation} to {@link Location}
     * @param location  the location source
     * @param fixGps fix GPS coordinate
     * @return {@link Location}
     */
    public static Location toLocation(TencentLocation location, boolean fixGps) {
        if (location == null) {
            return null;
        }
        final String provider = location.getProvider();
        Location location2 = new Location(provider);
        location2.setLatitude(location.getLatitude());
        location2.setLongitude(location.getLongitude());
        location2.setAccuracy(location.getAccuracy());
        location2.setTime(location.getTime());

        /* fix GPS coordinates on demand */
        if (fixGps && "gps".equals(provider)) {
            double[] coord = new double[2];
            GeoMath.correctCoordinates(location2, coord);
            location2.setLatitude(coord[0]);
            location2.setLongitude(coord[1]);
            if (location instanceof LocationSink) {
                ((LocationSink) location).accept(location2);
            }
        }

        return location2;
    }

    /**
     * Format error string
     * @param location base location
     * @param errorCode error code
     * @return format "yyyy-MM-dd kk:mm:ss error=[code][location]\n"
     */
    public static String formatError(TencentLocation location, int  errorCode) {
        // A null location falls back to the current time; the location is appended directly after
        // the code with no separator.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", location == null ? System.currentTimeMillis() : location.getTime()) +
                " error=" + errorCode + location + "\n";
    }

    /**
     * Clamp coordinate accuracy to 500 meters
     * @param location   the source location
     */
    public static void clampAccuracy(Location location) {
        // Only lowers accuracy; values at or under 500 m are left as they are.
        if (LocationMonitor.getAccuracy(location) > 500) {
            location.setAccuracy(500.0f);
        }
    }
}
