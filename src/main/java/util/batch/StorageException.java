/*
 * An IOException subtype adding only a fixed serialization id and the default constructor.
 */
package util.batch;

import java.io.IOException;

public class StorageException extends IOException {
    private static final long serialVersionUID = 13038402904505L;
}
