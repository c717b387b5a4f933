package app.patch.spi;

/**
 * A handler that HandlerFactory creates for a channel and PatchCallback attaches to a status.
 */
public interface PatchHandler {
}
