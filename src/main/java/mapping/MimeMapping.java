/*
 * Mutable list of mime types, held by RequestMatcher but not read by matches.
 */
package mapping;

import java.util.ArrayList;
import java.util.List;

public class MimeMapping {
    public final List<String> mimeTypes = new ArrayList<>();

    public void addMimeType(String mimeType) {
        mimeTypes.add(mimeType);
    }
}
