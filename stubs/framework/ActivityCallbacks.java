// Stand-in for the privacy monitor's activity-callback interface.
package framework;

import android.app.Activity;
import android.content.Intent;

public interface ActivityCallbacks {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);
}
