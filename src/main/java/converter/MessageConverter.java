package converter;

/** Turns a handler's result into a response body; the local server sends results as they are. */
public interface MessageConverter {
}
