// Stand-in for the privacy-monitor SDK's default policy level of the APIs no rule names.
package config;

public enum PolicyLevel {
    BAN_NORMAL_NORMAL
}
