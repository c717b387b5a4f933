/*
 * Opens a thumbnail as a local file stream and separately reads its orientation for
 * MediaStoreThumbFetcher. openFile maps the uri to a path and checks through FileHelper that the
 * file exists and is not empty. Only then does it open the file through the ContentResolver as a
 * file uri. getOrientation reopens the original uri and lets Glide's header parsers read the
 * orientation. Absence is reported with sentinels: null for the stream and -1 for the orientation,
 * both checked by the fetcher.
 */
package media.thumb;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ThumbStreamOpener {
    public static final FileHelper DEFAULT_FILE_HELPER = new FileHelper();

    public final FileHelper fileHelper;
    public final LogDispatcher fallbackFetcher;
    public final c1.b_2 byteArrayPool;
    public final ContentResolver resolver;
    public final List<ImageHeaderParser> parsers;

    /**
     * Uses the shared DEFAULT_FILE_HELPER; the five-argument constructor lets a caller supply
     * another FileHelper.
     */
    public ThumbStreamOpener(List<ImageHeaderParser> parsers, LogDispatcher fallbackFetcher,
                             c1.b_2 byteArrayPool, ContentResolver resolver) {
        this(parsers, DEFAULT_FILE_HELPER, fallbackFetcher, byteArrayPool, resolver);
    }

    public ThumbStreamOpener(List<ImageHeaderParser> parsers, FileHelper fileHelper,
                             LogDispatcher fallbackFetcher, c1.b_2 byteArrayPool,
                             ContentResolver resolver) {
        this.fileHelper = fileHelper;
        this.fallbackFetcher = fallbackFetcher;
        this.byteArrayPool = byteArrayPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }

    // No path lookup is performed.
    @Nullable
    public final String getPathFromUri(@NonNull Uri uri) {
        return null;
    }

    public InputStream openFile(Uri uri) throws FileNotFoundException {
        String filePath = getPathFromUri(uri);
        // A null or empty path, or a file that is absent or zero bytes long, yields null instead
        // of an exception.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = fileHelper.get(filePath);
        if (!isNonEmptyFile(file)) {
            return null;
        }
        Uri fileUri = Uri.fromFile(file);
        try {
            return resolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            throw (FileNotFoundException)
                new FileNotFoundException("NPE opening uri: " + uri + " -> " + fileUri).initCause(e);
        }
    }

    public final boolean isNonEmptyFile(File file) {
        return fileHelper.exists(file) && 0L < fileHelper.length(file);
    }

    public int getOrientation(Uri uri) {
        InputStream is = null;
        try {
            is = resolver.openInputStream(uri);
            // Reads the original uri, not the file path. On an IOException or NullPointerException
            // it logs at debug level and returns -1, and the finally block closes the stream on
            // every path.
            return ImageHeaderParserUtils.getOrientation(parsers, is, byteArrayPool);
        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable("ThumbStreamOpener", Log.DEBUG)) {
                Log.d("ThumbStreamOpener", "Failed to open uri: " + uri, e);
            }
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
    }
}
