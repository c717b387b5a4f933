/*
 * Points the Encoder's output at a file and creates its parent directories first.
 */
package audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the MP3 to a file; the result is the file's path.
 */
public class FileEncoder extends Encoder {
    private final File file;

    public FileEncoder(File file) {
        this.file = file;
    }

    @Override
    protected OutputStream openOutput() throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            // If creation fails, the FileOutputStream below throws and open fails.
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    public String getResult() {
        // Existence is the only check, so any file at the path yields the path.
        return file.exists() ? file.getPath() : null;
    }
}
