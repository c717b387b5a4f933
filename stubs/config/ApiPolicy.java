// Stand-in for the privacy-monitor SDK's API policies: what a monitored API may do in the background and in the foreground.
package config;

public enum ApiPolicy {
    BACK_NORMAL_AND_FRONT_NORMAL, BACK_BAN_AND_FRONT_NORMAL, BACK_BAN_AND_FRONT_BAN, BACK_CACHE_ONLY_AND_FRONT_NORMAL,
    BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY, BACK_CACHE_ONLY_AND_FRONT_STORAGE, BACK_STORAGE_AND_FRONT_STORAGE, BACK_CACHE_AND_FRONT_CACHE
}
