package plugin.upgrade;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.example.r_upgrade.common.UpgradeService;

import handler.UpgradeMethodCallHandler;

import jq.k_2;

import permission.PermissionManager;

import upgrader.Upgrader;

public class UpgradePlugin implements bq.a_2, cq.a_2 {

    public Upgrader updater;

    public k_2 channel;

    public bq.a_2.b_2 binding;

    @Override
    public void K1(@NonNull bq.a_2.b_2 flutterPluginBinding) {
        binding = flutterPluginBinding;
    }

    @Override
    public void E1(@NonNull bq.a_2.b_2 binding) {
        o();
        this.binding = null;
    }

    public final void setup(final Activity activity, jq.c_2 messenger,
                            PermissionManager.PermissionsRegistry permissionsRegistry) {
        channel = new k_2(messenger, "com.rhyme/r_upgrade_method");
        updater = new Upgrader(
                activity,
                channel,
                new PermissionManager(),
                permissionsRegistry
        );
        channel.e(new UpgradeMethodCallHandler(
                updater
        ));
    }

    // 暂停下载
    public void pauseUpgrade() {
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
    public void o() {
        // 停止服务
        Intent intent = new Intent(binding.a(), UpgradeService.class);
        binding.a().stopService(intent);

        if (channel != null) {
            channel.e(null);
            channel = null;
        }
        updater = null;
    }

    @Override
    public void c() {
        o();
    }

    @Override
    public void f(@NonNull cq.c_2 binding) {
        l(binding);
    }

    @Override
    public void l(@NonNull cq.c_2 activityPluginBinding) {
        setup(
                activityPluginBinding.c(),
                binding.b(),
                new PermissionManager.PermissionsRegistry() {
                }
        );
    }

}
