// Stand-in for the upgrade SDK's installer: installs a downloaded APK and reports whether it could.
package callback;

public interface ApkInstaller {
    void install(String path, String md5, InstallCallback callback);

    interface InstallCallback {
        void onResult(boolean success);
    }
}
