/*
 * Plays the device steps of the start command, chosen by their first word, and supplies two
 * Robolectric shadows. A location step stores the address that the geocoder shadow, Places,
 * answers with. A media step registers durations with ShadowMediaPlayer, and background,
 * foreground and config hand off to App. Launcher keeps each widget's RemoteViews by id; on an
 * update or a data-change notice it asks the list's RemoteViewsService for rows and prints them
 * from the main looper.
 */
package start;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the app (the start command's steps): installed packages, its position, the media it can play,
 * the home screen's lifecycle (background, foreground) and configuration changes; with its geocoder and the launcher's
 * widget host.
 */
final class Device {
    /** The place the device's geocoder names for the position the location step set. */
    private static Address place;

    private Device() {
    }

    static String play(String step) {
        // The split keeps at most 4 words, so the last one holds the rest of the step with its
        // spaces: "location 1.5 2.5 Park, North gate" gives words[3] = "Park, North gate".
        String[] words = step.split("\\s+", 4);
        Application app = RuntimeEnvironment.getApplication();
        switch (words[0]) {
            case "install": {
                // Registers a package with that name on the shadow package manager, so the app's
                // package queries find it.
                PackageInfo info = new PackageInfo();
                info.packageName = words[1];
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = words[1];
                shadowOf(app.getPackageManager()).installPackage(info);
                return "installed " + words[1];
            }
            case "location": {
                Location at = new Location(LocationManager.GPS_PROVIDER);
                at.setLatitude(Double.parseDouble(words[1]));
                at.setLongitude(Double.parseDouble(words[2]));
                at.setAccuracy(10);
                at.setTime(System.currentTimeMillis());
                LocationManager manager = app.getSystemService(LocationManager.class);
                // Location and the GPS provider are switched on before the fix is simulated, so
                // the app sees them enabled when it arrives.
                shadowOf(manager).setLocationEnabled(true);
                shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                shadowOf(manager).simulateLocation(at);
                // Reset first, so a step without a name leaves the geocoder answering nothing.
                place = null;
                if (words.length > 3) { // what the geocoder answers there: "NAME, REST OF THE ADDRESS"
                    place = new Address(Locale.getDefault());
                    place.setLatitude(at.getLatitude());
                    place.setLongitude(at.getLongitude());
                    place.setFeatureName(words[3].split(",")[0].trim());
                    place.setAddressLine(0, words[3]);
                }
                return "position " + at.getLatitude() + "," + at.getLongitude() + (place == null ? "" : ": " + words[3]);
            }
            case "media": {
                // A lowercase scheme followed by :// counts as a URL. Anything else must be an
                // existing local file, or nothing is registered.
                boolean url = words[1].matches("[a-z]+://.*");
                File file = new File(words[1]);
                if (!url && !file.isFile()) {
                    return "no file " + words[1] + ": nothing described";
                }
                // words[2] is the duration in ms, and the second argument, 0, is the preparation
                // delay.
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.parseInt(words[2]), 0);
                if (url) {
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(words[1]), info);
                } else { // by its path, its file: URI, or a descriptor open on it
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), info);
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file.getAbsoluteFile()).toString()), info);
                    // Lets a data source set through a FileDescriptor map back to the file's path,
                    // so that the path key above matches.
                    DataSource.setFileDescriptorTransform(Device::path);
                }
                return "the device plays " + (url ? words[1] : file.getAbsolutePath()) + " (" + words[2] + " ms)";
            }
            case "background":
                return App.background();
            case "foreground":
                return App.foreground();
            case "config": {
                // The leading + applies the qualifier over the current ones instead of replacing
                // them. The application hears the change first, then the activities do through
                // App.
                RuntimeEnvironment.setQualifiers("+" + words[1]);
                app.onConfigurationChanged(app.getResources().getConfiguration());
                return "configuration +" + words[1] + ";" + App.configurationChange();
            }
            default:
                // Any other first word fails the step instead of being skipped.
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** The file a descriptor is open on (as the device's media service sees it), for the media the device can play. */
    private static String path(FileDescriptor fd, long offset) {
        try {
            // Reads the private descriptor number and follows /proc/self/fd/N to the path of the
            // open file, which needs a system that has /proc.
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString();
        } catch (Exception e) {
            // Any failure gives a key made of the descriptor and offset, which equals none of the
            // keys registered by the media step.
            return fd + "@" + offset;
        }
    }

    /** The device's geocoder: it names the place the location step gave for that position, and none elsewhere. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected static boolean isPresent() {
            // Reports that a geocoder is present, so the app goes on to call getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            // The coordinates must equal the stored ones exactly: a fix at 1.5, 2.5 finds the
            // place, while 1.50001, 2.5 finds none. A maxResults of 0 also finds none.
            if (place != null && place.getLatitude() == latitude && place.getLongitude() == longitude && maxResults > 0) {
                found.add(place);
            }
            return found;
        }
    }

    /**
     * The launcher's widget host: a widget whose views hold a list backed by a RemoteViewsService gets its rows from
     * that service, when the views come and whenever the app says the data of the list with that view id changed (a
     * view id the views don't hold as a list reloads nothing); it prints them.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /** The views each widget shows. */
        private final java.util.Map<Integer, RemoteViews> shown = new java.util.HashMap<>();

        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            // super keeps the shadow's own record of the widget, and the rows are then loaded from
            // the first list in the new views.
            super.updateAppWidget(appWidgetId, views);
            shown.put(appWidgetId, views);
            rows(appWidgetId, View.NO_ID);
        }

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            for (int id : appWidgetIds) {
                // Each listed widget reloads its list with that view id.
                rows(id, viewId);
            }
        }

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
            rows(appWidgetId, viewId);
        }

        /** The rows of the widget's list of that view id (NO_ID: of the list its views hold); none when it has no such list. */
        private void rows(int appWidgetId, int viewId) {
            Application app = RuntimeEnvironment.getApplication();
            AppWidgetHostView host = new AppWidgetHostView(app);
            // The views are applied afresh into a new host view each time, so the rows come from
            // the latest RemoteViews. An unknown widget id has no views.
            View views = shown.containsKey(appWidgetId) ? shown.get(appWidgetId).apply(app, host) : null;
            AbsListView list = views == null ? null : viewId == View.NO_ID ? list(views)
                    : views.findViewById(viewId) instanceof AbsListView named ? named : null;
            Intent service;
            try {
                // The list's remote adapter is read from a private field of AbsListView. Without
                // an adapter the list has no service, and nothing loads.
                Field adapter = AbsListView.class.getDeclaredField("mRemoteAdapter");
                adapter.setAccessible(true);
                service = list == null || adapter.get(list) == null ? null : ((RemoteViewsAdapter) adapter.get(list)).getRemoteViewsServiceIntent();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (service == null) {
                return;
            }
            RemoteViewsService.RemoteViewsFactory factory;
            try {
                // The service is created through Robolectric, and its factory is asked for with
                // the same intent the list was given.
                factory = Robolectric.setupService(Class.forName(service.getComponent().getClassName()).asSubclass(RemoteViewsService.class))
                        .onGetViewFactory(service);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            new Thread(() -> { // a binder thread of the app on a device; the rows are shown on the main thread
                // onDataSetChanged runs off the main thread. The printing is posted back, so it
                // shows only when the main looper next idles.
                factory.onDataSetChanged();
                new Handler(Looper.getMainLooper()).post(() -> {
                    System.out.println("< widget " + appWidgetId + ": " + factory.getCount() + " rows");
                    for (int i = 0; i < factory.getCount(); i++) {
                        StringBuilder texts = new StringBuilder();
                        // Each row is applied without a parent, and its visible, non-empty texts
                        // are appended, each in quotes.
                        texts(factory.getViewAt(i).apply(app, null), texts);
                        System.out.println("<   row " + i + ":" + texts);
                    }
                });
            }).start();
        }

        private static AbsListView list(View view) {
            if (view instanceof AbsListView) {
                return (AbsListView) view;
            }
            // The search is depth-first in child order, so the first AbsListView found wins. A
            // leaf that isn't a list gives null.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        private static void texts(View view, StringBuilder into) {
            // A view that isn't VISIBLE, whether GONE or INVISIBLE, is skipped together with all
            // its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                into.append(" \"").append(((TextView) view).getText()).append('"');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
