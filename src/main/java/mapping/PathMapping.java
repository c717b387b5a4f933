/*
 * Mutable list of exact paths that RequestMatcher.matches looks up.
 */
package mapping;

import java.util.ArrayList;
import java.util.List;

public class PathMapping {
    public final List<String> paths = new ArrayList<>();

    public void addPath(String path) {
        paths.add(path);
    }
}
