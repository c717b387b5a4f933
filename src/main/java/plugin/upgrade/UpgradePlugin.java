/*
 * Connects a Flutter engine to an Upgrader over a method channel. The engine binding saved on
 * engine attach later supplies the messenger and application context, so both activity attach and
 * activity detach depend on it being set. Flutter attaches the engine before any activity. Each
 * activity attach builds a fresh channel, Upgrader and handler. Each detach, including one for a
 * configuration change, stops UpgradeService and drops them.
 */
package plugin.upgrade;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.example.r_upgrade.common.UpgradeService;

import handler.UpgradeMethodCallHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import permission.PermissionManager;

import upgrader.Upgrader;

public class UpgradePlugin implements FlutterPlugin, ActivityAware {

    public Upgrader updater;

    public MethodChannel channel;

    public FlutterPlugin.FlutterPluginBinding binding;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        binding = flutterPluginBinding;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Activity teardown runs first because it needs the binding's application context, which
        // is cleared right after.
        onDetachedFromActivity();
        this.binding = null;
    }

    public final void setup(final Activity activity, BinaryMessenger messenger,
                            PermissionManager.PermissionsRegistry permissionsRegistry) {
        // A new channel and Upgrader are built on every activity attach, and the permissions
        // registry passed in goes straight to the Upgrader.
        channel = new MethodChannel(messenger, "com.rhyme/r_upgrade_method");
        updater = new Upgrader(
                activity,
                channel,
                new PermissionManager(),
                permissionsRegistry
        );
        channel.setMethodCallHandler(new UpgradeMethodCallHandler(
                updater
        ));
    }

    // 暂停下载
    public void pauseUpgrade() {
        // updater is null before setup and after any detach, so pause and resume do nothing then.
        if (updater != null) {
            updater.pause();
        }
    }

    public void resumeUpgrade() {
        if (updater != null) {
            updater.resume();
        }
    }

    @Override
    public void onDetachedFromActivity() {
        // 停止服务
        Intent intent = new Intent(binding.getApplicationContext(), UpgradeService.class);
        binding.getApplicationContext().stopService(intent);

        if (channel != null) {
            // Removing the handler before dropping the channel keeps further Dart calls from
            // reaching the old Upgrader.
            channel.setMethodCallHandler(null);
            channel = null;
        }
        updater = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled as a full detach and reattach, so the service is
        // stopped and a new Upgrader is built.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        setup(
                activityPluginBinding.getActivity(),
                binding.getBinaryMessenger(),
                new PermissionManager.PermissionsRegistry() {
                }
        );
    }

}
