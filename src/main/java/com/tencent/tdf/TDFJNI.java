/*
 * Bridges a native engine and the Android host, in two directions. Methods the code marks as
 * called from C++ answer questions about the screen and app directories, create and lay out views,
 * build clip and transform stacks, drive embedded views, and save or share files. Declared native
 * methods let Java start, pause and resume the engine and report app lifecycle, gesture and
 * screenshot events. Most view and embedded-view callbacks first ask the engine whether it is
 * alive and return null, zeros or nothing when it is not. Work that must touch the view hierarchy
 * is often posted to a Handler bound to the main looper.
 */
package com.tencent.tdf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.tencent.tdf.channel.ChannelRegistry;
import com.tencent.tdf.embed.EmbeddedViewController;
import com.tencent.tdf.embed.mutatorsstack.MutatorsStack;
import com.tencent.tdf.file.FileManager;
import com.tencent.tdf.file.IFileManager;
import com.tencent.tdf.filepicker.FilePickerChannel;
import com.tencent.tdf.screenorientation.ScreenOrintationDelegate;
import com.tencent.tdf.utils.LogBridge;
import com.tencent.tdf.view.INativeViewDelegate;
import com.tencent.tdf.view.TDFView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

public class TDFJNI {

  private static final String TAG = TDFJNI.class.getName();
  private Context mContext;
  private TDFEngine mEngine;
  private Handler mMainHandler;
  /**
   * Created once per instance. The file-manager delegate methods near the end of the class forward
   * to this object unchanged.
   */
  private IFileManager mFileManager = new FileManager();
  /**
   * Stays null until setScreenOrintationDelegate is called. Until then, setScreenOrientation drops
   * every request.
   */
  private ScreenOrintationDelegate mScreenOrintationDelegate;

  public void setScreenOrintationDelegate(ScreenOrintationDelegate delegate) {
    mScreenOrintationDelegate = delegate;
  }

  public TDFJNI(Context context, TDFEngine engine) {
    this.mContext = context;
    this.mEngine = engine;
    // Bound to the main looper whichever thread builds the object. checkRunOnMainThread compares
    // this looper with the caller's looper.
    this.mMainHandler = new Handler(Looper.getMainLooper());
  }
  // -------------- start func region which is called by C++ code ---------------
  public long onAttachToNative() {
    // Hands the engine's channel registry to the native attach call and returns the handle that
    // the native side produces.
    return attachToNative(mEngine.getChannelRegistry());
  }

  private void checkRunOnMainThread() {
    // A mismatch is only logged at debug level. Nothing is thrown, so the caller keeps running on
    // whatever thread it is on.
    if (this.mMainHandler.getLooper() != Looper.myLooper()) {
      Log.d(TAG, "assert false , jni should run on main thread");
    }
  }

  public float getScreenDensity() {
    DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
    // This is the display scale factor: at 2.0, one density-independent pixel equals two physical
    // pixels.
    return metric.density;
  }

  /** JNI-exposed method to get the absolute directory path of the application's cache. */
  private String getAppCacheDirectoryPath() {
    return mContext.getCacheDir().getAbsolutePath();
  }

  /** JNI-exposed method to get the absolute root directory path of the application. */
  private String getAppRootPath() {
    return mContext.getFilesDir().getAbsolutePath();
  }

  /** Returns whether the device screen currently has landscape orientation. */
  private boolean isScreenLandscape() {
    Configuration mConfiguration = mContext.getResources().getConfiguration();
    int ori = mConfiguration.orientation;
    // Only the landscape value gives true. Portrait and undefined orientations both give false.
    return ori == Configuration.ORIENTATION_LANDSCAPE;
  }

  /** Returns whether the device is a pad device (screen layout is large or xlarge). */
  private boolean isPadDevice() {
    int screenLayout = mContext.getResources().getConfiguration().screenLayout;
    // Masks out the size bits and compares them, because the size constants rise from small to
    // xlarge. A normal screen fails the test, while large and xlarge pass.
    return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /** Returns an array [width, height, density] representing the current screen metrics. */
  private double[] getScreenMetrics() {
    DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
    // Width and height are in physical pixels, widened to double. For example, a 1080x2340 screen
    // at density 2.75 gives [1080.0, 2340.0, 2.75].
    return new double[] {metrics.widthPixels, metrics.heightPixels, metrics.density};
  }

  private void setScreenOrientation(int orientation) {
    if (this.mScreenOrintationDelegate != null) {
      this.mScreenOrintationDelegate.setScreenOrientation(orientation);
    }
  }

  private TDFView createTdfView(final int modeVal, final boolean transparent) {
    checkRunOnMainThread();
    LogBridge.d(TAG, "createTdfView=" + modeVal + "," + transparent);
    // Maps the numeric mode id onto the matching enum constant. An id matching none of the three
    // modes falls through to null.
    if (modeVal == TDFEngineConfig.TDFViewMode.None.id) {
      return new TDFView(
          this.mContext, TDFEngineConfig.TDFViewMode.None, this.mEngine, transparent);
    } else if (modeVal == TDFEngineConfig.TDFViewMode.SurfaceView.id) {
      return new TDFView(
          this.mContext, TDFEngineConfig.TDFViewMode.SurfaceView, this.mEngine, transparent);
    } else if (modeVal == TDFEngineConfig.TDFViewMode.TextureView.id) {
      return new TDFView(
          this.mContext, TDFEngineConfig.TDFViewMode.TextureView, this.mEngine, transparent);
    }
    return null;
  }

  private void onDispose(final INativeViewDelegate view) {
    if (!this.mEngine.isEngineAlive()) {
      return;
    }
    // Liveness is checked only when the task is posted, not when it runs. Dispose therefore
    // happens later, on the main thread.
    this.mMainHandler.post(
        new Runnable() {
          public void run() {
            view.onDispose();
          }
        });
  }

  private double[] getLayoutRect(final INativeViewDelegate view) {
    if (!this.mEngine.isEngineAlive()) {
      // A dead engine gets four zeros rather than null, so the caller always receives a
      // four-element array.
      return new double[4];
    }
    Rect rect = view.getLayoutRect();
    // Converts the Rect edges to [x, y, width, height]. For example, left 10, top 20, right 110,
    // bottom 70 gives [10, 20, 100, 50].
    return new double[] {
      (double) rect.left, (double) rect.top, (double) rect.width(), (double) rect.height()
    };
  }

  public native Object castToTDFView(long nativePtr);

  private void insertHostView(
      final INativeViewDelegate view, final View childView, final int index) {
    this.checkRunOnMainThread();
    if (!this.mEngine.isEngineAlive()) {
      return;
    }
    // Even though the caller is expected to be on the main thread, the insert is posted, so it
    // runs after the current main-thread message finishes.
    this.mMainHandler.post(
        new Runnable() {
          public void run() {
            view.insertView(childView, index);
          }
        });
  }

  private void removeFromParent(final INativeViewDelegate view, final View childView) {
    this.checkRunOnMainThread();
    if (!this.mEngine.isEngineAlive()) {
      return;
    }
    this.mMainHandler.post(
        new Runnable() {
          public void run() {
            // A null child is ignored here, inside the task, rather than before posting.
            if (childView == null) {
              return;
            }
            ViewParent parent = childView.getParent();
            // A view that is already detached is left alone, so repeated removals do nothing.
            if (parent == null) {
              return;
            }
            ViewGroup parentGroup = (ViewGroup) parent;
            parentGroup.removeView(childView);
          }
        });
  }

  private void updateLayoutParams(
      final INativeViewDelegate delegate,
      final double x,
      final double y,
      final double width,
      final double height) {
    this.checkRunOnMainThread();
    if (!this.mEngine.isEngineAlive()) {
      return;
    }
    // Unlike insert and remove, the layout update runs at once on the calling thread.
    delegate.updateLayoutParams(x, y, width, height);
  }

  /** Called when the first frame is rendered for the embedded view. */
  private void onFirstFrameRendered(final INativeViewDelegate view) {
    if (!this.mEngine.isEngineAlive()) {
      return;
    }
    // The callback is posted, so it runs on the main thread after the current message.
    this.mMainHandler.post(view::onFirstFrameRendered);
  }

  private MutatorsStack getMutatorsStack() {
    // Each call returns a fresh empty stack, or null when the engine is dead. The push methods
    // below append clips and transforms to a stack like this one, and updateEmbeddedMutatorsStack
    // hands a stack to a controller.
    if (this.mEngine.isEngineAlive()) return new MutatorsStack();
    return null;
  }

  /**
   * The early return only happens when the engine is dead and no stack was given. A live engine
   * with a null stack reaches the push call.
   */
  private void pushClipRect(
      MutatorsStack stack, float left, float top, float right, float width) {
    if (!this.mEngine.isEngineAlive()) {
      if (stack == null) {
        return;
      }
    }
    stack.pushClipRect(left, top, right, width);
  }

  private void pushClipRRect(
      MutatorsStack stack,
      float left,
      float top,
      float right,
      float width,
      float[] frequcontrols) {
    if (!this.mEngine.isEngineAlive()) {
      if (stack == null) {
        return;
      }
    }
    // The radii array is forwarded to the stack as-is, with no length check here.
    stack.pushClipRRect(left, top, right, width, frequcontrols);
  }

  private void pushTransform(MutatorsStack stack, float[] matrix) {
    if (!this.mEngine.isEngineAlive()) {
      if (stack == null) {
        return;
      }
    }
    // The matrix array is forwarded unchanged. Its layout is defined by MutatorsStack.
    stack.pushTransform(matrix);
  }

  private void updateEmbeddedViewProps(
      EmbeddedViewController htmlViewController, HashMap<String, String> props) {
    if (!this.mEngine.isEngineAlive()) {
      return;
    }
    // Runs synchronously on the calling thread, with no posting to the main handler.
    htmlViewController.updateEmbeddedViewProps(props);
  }

  private void updateEmbeddedMutatorsStack(
      EmbeddedViewController embeddedViewController, MutatorsStack stack) {
    if (!this.mEngine.isEngineAlive()) {
      return;
    }
    // The whole stack goes to the controller's clip-rect update, including any transforms pushed
    // onto it.
    embeddedViewController.updateEmbeddedViewClipRect(stack);
  }

  private Bitmap makeSnapshot(EmbeddedViewController embeddedViewController) {
    if (!this.mEngine.isEngineAlive()) {
      return null;
    }
    // Returns null when the engine is dead. Otherwise it returns whatever bitmap the controller
    // produces, which may also be null.
    return embeddedViewController.makeSnapshot();
  }

  private EmbeddedViewController onCreateEmbeddedViewController(
      String type, HashMap<String, String> props) {
    checkRunOnMainThread();
    if (this.mEngine.isEngineAlive()) {
      // The engine chooses the controller from the type string and props. A dead engine yields
      // null.
      return this.mEngine.createEmbeddedViewController(type, props);
    }
    return null;
  }

  @Nullable
  private View getEmbeddedView(@NonNull EmbeddedViewController embeddedViewController) {
    if (!this.mEngine.isEngineAlive()) {
      return null;
    }
    return embeddedViewController.getEmbeddedView();
  }

  @Nullable
  private String getFileMimeType(@NonNull final File file) {
    String fileName = file.getName();
    String ext = null;
    int dotIndex = fileName.lastIndexOf('.');
    // Takes an extension only when a dot exists and is not the last character. It lowercases the
    // result, so "photo.JPG" is looked up as "jpg". "README" and "notes." give null.
    if (dotIndex != -1 && dotIndex < fileName.length() - 1) {
      ext = fileName.substring(dotIndex + 1).toLowerCase();
    }

    String mimeType = null;
    if (ext != null) {
      mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
    return mimeType;
  }

  private boolean saveToAlbum(@NonNull final String path) {
    File file = new File(path);
    if (!file.exists()) {
      Log.e("saveToAlbum", "File does not exist: " + path);
      return false;
    }

    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
    // The MIME type is null when the extension is unknown, and the row is inserted with that value
    // anyway.
    values.put(MediaStore.Images.Media.MIME_TYPE, getFileMimeType(file));
    // Files the new media entry under the shared Pictures directory.
    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

    ContentResolver resolver = mContext.getContentResolver();
    // A null Uri skips the copy and falls through to the final false.
    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    try {
      if (uri != null) {
        // Try-with-resources closes both streams whether the copy finishes or throws. Data moves
        // in 1 KiB chunks until read returns -1.
        try (OutputStream outputStream = resolver.openOutputStream(uri);
            FileInputStream inputStream = new FileInputStream(file)) {
          byte[] buffer = new byte[1024];
          int bytesRead;
          while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
          }
          // True is returned only after the whole file has been copied. An IOException is logged
          // and the method reaches false.
          return true;
        }
      }
    } catch (IOException e) {
      Log.e("SaveToAlbum", e.toString());
      e.printStackTrace();
    }
    return false;
  }

  private boolean shareFile(@NonNull final String path) {
    File file = new File(path);
    if (!file.exists()) {
      Log.e("ShareFile", "File does not exist: " + path);
      return false;
    }

    try {
      // The authority is the package name plus ".fileprovider". getUriForFile throws
      // IllegalArgumentException for a file outside the provider's configured paths, and that case
      // is caught below.
      String authority = mContext.getPackageName() + ".fileprovider";
      Uri fileUri = FileProvider.getUriForFile(mContext, authority, file);
      if (fileUri != null) {
        Log.d("FileProvider", "File URI: " + fileUri.toString());

        String mimeType = getFileMimeType(file);
        if (mimeType == null) {
          // Falls back to the generic binary type, so the share can still be offered when the
          // extension is unrecognised.
          mimeType = "application/octet-stream";
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // NEW_TASK lets startActivity work even when the context is not an Activity. The chooser
        // below receives the same flag because it is the intent actually started.
        shareIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType(mimeType);
        Intent chooserIntent = Intent.createChooser(shareIntent, "分享文件");
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Resolves the inner share intent rather than the chooser. The result is false when no
        // installed app accepts this MIME type.
        ComponentName resolvedActivity = shareIntent.resolveActivity(mContext.getPackageManager());
        if (resolvedActivity != null) {
          mContext.startActivity(chooserIntent);
          return true;
        } else {
          Log.d("ShareIntent", "No activity found to handle the intent");
          return false;
        }
      } else {
        Log.d("FileProvider", "File URI is null");
        return false;
      }
    } catch (IllegalArgumentException e) {
      Log.e("FileProvider", "The selected file can't be shared: " + file.toString(), e);
      return false;
    } catch (Exception e) {
      Log.e("FileProvider", "An error occurred: ", e);
      return false;
    }
  }

  private ChannelRegistry getChannelRegistry() {
    return this.mEngine.getChannelRegistry();
  }

  private AssetManager getAssetsManager() {
    return this.mContext.getAssets();
  }
  // -------------- end -------------

  // -------------- start func region which is called from Java to C++ ---------------
  public native void startEngine(long engineConfig);

  public native void pauseEngine(long engine);

  public native void resumeEngine(long engine);

  public native void onAppResume(long engine);

  public native void onAppPause(long engine);

  public native void onAppInactive(long engine);

  public native void onAppDestroy(long engine);

  public native void notifyLowMemoryWarning(long engine);

  /**
   * Static, so it can be called without a TDFJNI instance.
   */
  public static native void nativeOnDrive(long engine);

  public native long attachToNative(ChannelRegistry channelRegistry);

  public native void onUpdateGestureInfo(
      long engine,
      long rootView,
      boolean hasGesture,
      int eventMode,
      int motionEventId,
      int xOffset,
      int yOffset,
      int gestureFlags);

  /**
   * Routes through the engine rather than calling onUpdateGestureInfo directly. The engine
   * supplies its own handle for that native call.
   */
  public void updateGestureInfo(
      long rootView,
      boolean hasGesture,
      int eventMode,
      int motionEventId,
      int xOffset,
      int yOffset,
      int gestureFlags) {
    this.mEngine.updateGestureInfo(
        rootView, hasGesture, eventMode, motionEventId, xOffset, yOffset, gestureFlags);
  }

  public native void runApplication(long engine, long app);

  public native void onScreenshotTaken(long engine);

  public native void onScreenCaptureStart(long engine);

  public native void onScreenCaptureEnd(long engine);

  // --------------- end -------------

  // --------------- start file manager delegate ---------------
  private boolean fileExists(String path) {
    // Each file-manager method passes the path straight through and returns the manager's result.
    return mFileManager.exists(path);
  }

  private boolean deleteFile(String path) {
    return mFileManager.delete(path);
  }

  private boolean createDirectory(String path) {
    return mFileManager.makeDir(path);
  }

  private List<FileManager.FileInfo> getFileInfos(String path) {
    return mFileManager.getFileInfos(path);
  }
  // --------------- end --------------------------

  // --------------- start filePicker ---------------
  public FilePickerChannel getFilePickerChannel() {
    return this.mEngine.getFilePickerChannel();
  }
  // --------------- end --------------------------

  private void startPipelineDriver(final long enginePtr) {
    // Start needs the native engine pointer, while stop takes no arguments. Both act on the
    // engine's single pipeline driver.
    mEngine.getPipelineDriver().start(enginePtr);
  }

  private void stopPipelineDriver() {
    mEngine.getPipelineDriver().stop();
  }

  /**
   * The overlay surface view is passed to native code together with the view and channel
   * identifiers it belongs to.
   */
  private native void onSetOverlaySurfaceView(
      final long nativeViewId, final long channelId, final View surfaceView);

  private native void onOverlaySurfaceSizeChanged(
      final long nativeViewId, final long channelId, final int width, final int height);

  /** JNI interface which sets the system default font paths. */
  public static native void setSystemDefaultFontPaths(
      final long nativeViewId, String[] fontPaths, int[] priorities);
}
