// Stand-in for the Flutter engine's ActivityControlSurface: the activity hands itself to the
// engine's ActivityAware plugins, and forwards its results to them.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityControlSurface {
    /**
     * The lifecycle is an untyped Object here, a Lifecycle in Flutter.
     */
    void attachToActivity(Activity activity, Object lifecycle);

    void detachFromActivity();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
