/*
 * Mutable list of HTTP method names; RequestMatcher.matches checks method.name() against it.
 */
package mapping;

import java.util.ArrayList;
import java.util.List;

public class MethodMapping {
    public final List<String> methods = new ArrayList<>();

    public void addMethod(String method) {
        methods.add(method);
    }
}
