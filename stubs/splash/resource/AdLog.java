// Stand-in for the splash-ad SDK logger (splash.resource.AdLog): hands on to android.util.Log.
package splash.resource;

public class AdLog {
    public static void e(String msg, Throwable t) {
        android.util.Log.e("AdLog", msg, t);
    }
}
