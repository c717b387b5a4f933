/*
 * Supplies Glide with an InputStream for a MediaStore image or video thumbnail, tagged with its
 * EXIF orientation when one can be read. The two static factories differ only in the LogDispatcher
 * query they pass to create. create gathers Glide's pool and header parsers and builds the
 * ThumbStreamOpener that does all file and resolver work. loadData opens the stream once, keeps it
 * in the stream field and hands it to the callback, and cleanup later closes that same field.
 */
package media.thumb;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MediaStoreThumbFetcher implements DataFetcher<InputStream> {

    public final Uri uri;
    public final ThumbStreamOpener opener;
    public InputStream stream;

    /**
     * Carries the resolver and a projection on the image file path column, and serves as the
     * LogDispatcher that ThumbStreamOpener receives.
     */
    public static class FileDataQuery implements LogDispatcher {
        public static final String[] projection = new String[]{MediaStore.Images.Media.DATA};
        public final ContentResolver resolver;

        public FileDataQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }
    }

    /**
     * Same shape as FileDataQuery but projects the thumbnail path column; fromVideoStore uses it.
     */
    public static class ThumbDataQuery implements LogDispatcher {
        public static final String[] projection = new String[]{MediaStore.Images.Thumbnails.DATA};
        public final ContentResolver resolver;


        public ThumbDataQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }
    }

    /**
     * Returns a new fetcher that uses a {@link FileDataQuery}.
     *
     * @param context The context.
     * @param uri     The {@link Uri} for this particular resource.
     */
    public static MediaStoreThumbFetcher fromImageStore(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        return create(context, uri, new FileDataQuery(resolver));
    }

    /**
     * Returns a new fetcher that uses a {@link ThumbDataQuery}.
     *
     * @param context The context.
     * @param uri     The {@link Uri} for this particular resource.
     */
    public static MediaStoreThumbFetcher fromVideoStore(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        return create(context, uri, new ThumbDataQuery(resolver));
    }

    public static MediaStoreThumbFetcher create(Context context, Uri uri, LogDispatcher logDispatcher) {
        // The pool and the parser list come from the process-wide Glide instance, so every fetcher
        // built here shares them.
        c1.b_2 arrayPool = Glide.get(context).f();
        List<ImageHeaderParser> imageHeaderParsers = Glide.get(context).k().g();
        ContentResolver contentResolver = context.getContentResolver();
        ThumbStreamOpener opener = new ThumbStreamOpener(imageHeaderParsers, logDispatcher, arrayPool, contentResolver);
        return new MediaStoreThumbFetcher(uri, opener);
    }

    @VisibleForTesting
    public MediaStoreThumbFetcher(Uri uri, ThumbStreamOpener opener) {
        this.uri = uri;
        this.opener = opener;
    }

    @Override
    public void loadData(@NonNull Priority priority,
                         @NonNull DataCallback<? super InputStream> callback) {
        try {
            // The stream is stored before the callback runs so that cleanup can close it after
            // Glide has consumed it.
            stream = openThumbnailStream();
            callback.onDataReady(stream);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable("MediaStoreThumbFetcher", Log.DEBUG)) {
                Log.d("MediaStoreThumbFetcher", "Failed to find thumbnail file", e);
            }
            callback.onLoadFailed(e);
        }
    }

    /**
     * Orientation is looked up only when a stream was opened, so a null stream is returned
     * unwrapped. A result of -1 means no orientation was found and the raw stream is returned; any
     * other value wraps the stream in ExifOrientationStream so decoders see that orientation.
     */
    public final InputStream openThumbnailStream() throws FileNotFoundException {
        InputStream inputStream = opener.openFile(uri);
        int orientation = -1;

        if (inputStream != null) {
            orientation = opener.getOrientation(uri);
        }
        return (orientation != -1) ? new ExifOrientationStream(inputStream, orientation) : inputStream;
    }

    @Override
    public void cleanup() {
        // The field is not cleared after closing, so a second cleanup closes the stream again;
        // close failures are dropped.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    @Override
    public void cancel() {
        // Do nothing.
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public z0.a_2 getDataSource() {
        return z0.a_2.LOCAL;
    }
}
