/*
 * Mutable holder for a file's name, path, int type and int size; the three-argument constructor
 * leaves size at 0.
 */
package app.file;

public final class FileInfo {
    public int type;
    public String name;
    public String path;
    /**
     * An int, so sizes beyond Integer.MAX_VALUE cannot be held.
     */
    public int size;

    public FileInfo() {
    }

    public FileInfo(String name, String path, int type) {
        this(name, path, type, 0);
    }

    public FileInfo(String name, String path, int type, int size) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
