// Stand-in for the r_upgrade Flutter plugin's download service (UpgradePlugin stops it on detach); the
// stand-in's downloads run on Upgrader's threads.
package com.example.r_upgrade.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpgradeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
