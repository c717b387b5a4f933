package app.geo.fence;

import android.app.PendingIntent;
import android.location.Location;

import com.tencent.map.geolocation.TencentGeofence;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;

import java.util.Locale;

/**
 *
 * 地理围栏状态机
 *
 */
class GeofenceTracker {

    public final TencentGeofence geofence;

    public final long expirationTime;

    public final String tag;
    public final PendingIntent pendingIntent;

    private final Location referenceLocation;

    /**
     * 0 unknown, 1 in, 2 out
     */
    int state = 0;

    /**
     * Distance between the last location and geofence center in metres
     */
    double lastDistance = Double.MAX_VALUE;

    /**
     *
     * @param geofence   geofence area
     * @param expirationTime expire time
     * @param tag   custom tag for geofence
     * @param pendingIntent the pending intent callback
     */
    public GeofenceTracker(TencentGeofence geofence, long expirationTime, String tag,
                           PendingIntent pendingIntent) {
        this.geofence = geofence;
        this.expirationTime = expirationTime;
        this.tag = tag;
        this.pendingIntent = pendingIntent;

        // The reference point holds the fence centre and doubles as storage for the previous fix
        // time and the derived speed.
        referenceLocation = new Location("");
        referenceLocation.setLatitude(geofence.getLatitude());
        referenceLocation.setLongitude(geofence.getLongitude());
        referenceLocation.setTime(0);

        // A negative speed marks "no speed yet"; canNotify stays false until a real speed is
        // computed.
        referenceLocation.setSpeed(-0.001f);
    }

    private Object lastLocation;

    /**
     * Transfer the geofence state if needed
     * @param location   the next location
     * @return 1 if enter, 2 if exit , 0 the same
     */
    public int updateState(Location location) {
        // Identity check only: the same Location object passed twice is ignored, but an equal copy
        // is processed.
        if (location == lastLocation) {
            return 0;
        }
        lastLocation = location;

        final double lastDistance = this.lastDistance;
        final double distance = GeoMath.distanceBetween(LocationMonitor.getLatitude(location),
                LocationMonitor.getLongitude(location), LocationMonitor.getLatitude(referenceLocation),
                LocationMonitor.getLongitude(referenceLocation));

        // Time 0 means no previous fix, which computeSpeed treats as the first update.
        final long prevTime = referenceLocation.getTime();
        final long time = location.getTime();
        final float speed =
                (float) computeSpeed(lastDistance, distance, prevTime, time);

        referenceLocation.setTime(time);
        referenceLocation.setSpeed(speed);

        this.lastDistance = distance;

        final int prevState = state;
        // The edge counts as inside. Leaving from state 0 reports nothing, so only IN to OUT
        // yields an exit event.
        if (distance <= geofence.getRadius()) {
            state = 1;
            if (prevState != 1) {
                return 1;
            }
        } else {
            state = 2;
            if (prevState == 1) {
                return 2;
            }
        }

        return 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s dist=%5gm speed=%.2fm/s state=%s",
                geofence.toString(), lastDistance, getClampedSpeed(),
                state == 1 ? "IN" : state == 2 ? "OUT" : "?");
    }

    private double computeSpeed(double lastDistance, double distance, long prevTime, long time) {
        if (prevTime == 0) { // first
            return -0.001f;
        } else if (distance >= lastDistance) { // away
            return 0.0;
        } else {
            // Whole seconds, rounded down and floored at 1: closing 300 m in 12.5 s gives 300 / 12
            // = 25 m/s.
            long duration = Math.abs(time - prevTime) / 1000; // seconds
            if (duration == 0) {
                duration++;
            }
            // m/s
            return Math.abs(lastDistance - distance) / duration;
        }
    }

    /**
     * Get the distance from the last location to the geofence edge
     * @return  distance in metres, or Double.MAX_VALUE if there is no location yet
     */
    public double getDistanceToEdge() {
        if (Double.compare(lastDistance, Double.MAX_VALUE) == 0)
            return Double.MAX_VALUE;
        // Absolute value, so the same result comes from inside or outside: radius 100 with
        // distance 80 or 120 both give 20.
        return Math.abs(geofence.getRadius() - lastDistance);
    }

    /**
     * Get valid speed between last location and the next
     *
     * @return  speed with m/s
     */
    public float getClampedSpeed() {
        final float speed = referenceLocation.getSpeed();
        // The sentinel passes through unclamped so callers can tell "unknown" apart from a slow
        // speed.
        if (speed <= -0.001f) {  // no speed
            return -0.001f;
        } else if (speed > 25.0f) {  // ignore too much speed : 90km/hour
            return 25f;
        } else if (speed < 1f) {  // clamp speed to  [1 25]
            return 1f;
        }
        return speed;
    }

    /**
     * Check whether can notify callbacks
     *
     * @return true if not inside the fence and a speed is known
     */
    public boolean canNotify() {
        return state != 1 && referenceLocation.getSpeed() >= 0;
    }

}
