// Stand-in for the Tencent location SDK. It has no location service of its own: a single request
// reads the device's last known location (android.location.LocationManager) and names it through
// android.location.Geocoder. Without privacy consent it refuses (code 4); without a known position
// the listener gets error 404.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.List;

public class TencentLocationManager {
    private static volatile boolean privacyAgreed;
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    public static void setUserAgreePrivacy(boolean agreed) {
        privacyAgreed = agreed;
    }

    public int requestSingleFreshLocation(Object request, TencentLocationListener listener, Looper looper) {
        if (!privacyAgreed) {
            return 4;
        }
        // The request argument is ignored in this stub, so its level and GPS settings change
        // nothing, unlike the SDK's TencentLocationRequest.
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> deliver(listener));
        return 0;
    }

    private void deliver(TencentLocationListener listener) {
        Location last = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
        } catch (SecurityException e) {
            listener.onLocationChanged(null, 2, "no location permission");
            return;
        }
        if (last == null) {
            listener.onLocationChanged(null, 404, "no known location");
            return;
        }
        final Location found = last;
        String name = "";
        String address = "";
        try {
            List<Address> list = new Geocoder(context).getFromLocation(found.getLatitude(), found.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                name = a.getFeatureName() == null ? "" : a.getFeatureName();
                address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
            }
        } catch (Exception ignored) {
        }
        final String n = name;
        final String ad = address;
        listener.onLocationChanged(new TencentLocation() {
            public double getLatitude() { return found.getLatitude(); }

            public double getLongitude() { return found.getLongitude(); }

            public String getName() { return n; }

            public String getAddress() { return ad; }

            @Override
            public String toString() { return "TencentLocation{" + n + ", " + ad + "}"; }
        }, 0, "ok");
    }
}
