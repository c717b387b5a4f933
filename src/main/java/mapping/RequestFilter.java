package mapping;

/** A route's extra request conditions; the local-edit routes set none. */
public class RequestFilter {
}
