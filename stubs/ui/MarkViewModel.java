// Stand-in for an option type that the privacy-monitor SDK's configuration takes (CustomUrlConfig.Builder.h); the app passes none.
package ui;

public interface MarkViewModel {
}
