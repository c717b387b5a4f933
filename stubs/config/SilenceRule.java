// Stand-in for the privacy-monitor SDK's error-silence rules of a monitored API (the app sets none).
package config;

public enum SilenceRule {
}
