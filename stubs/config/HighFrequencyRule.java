// Stand-in for the privacy-monitor SDK's call-frequency rules of a monitored API.
package config;

public enum HighFrequencyRule {
    HIGHER
}
