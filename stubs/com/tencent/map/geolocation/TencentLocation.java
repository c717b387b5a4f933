// Stand-in for the Tencent location SDK: one located position with its place name and address.
package com.tencent.map.geolocation;

/**
 * The SDK's interface also has getters for accuracy, city and more.
 */
public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getName();

    String getAddress();
}
