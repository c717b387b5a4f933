/*
 * Wraps a possibly null Intent and reads its data URI or string extras without letting failures
 * escape.
 */
package app.intent;

import android.content.Intent;
import android.net.Uri;

public class IntentWrapper {
    public Intent intent;

    public IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public boolean hasIntent() {
        return intent != null;
    }

    public Uri getUri() {
        // A null intent throws here, which the catch turns into a null result.
        try {
            return (this.intent).getData();
        } catch (Throwable e) {
            return null;
        }
    }

    public String getExtra(String key) {
        try {
            return (this.intent).getStringExtra(key);
        } catch (Throwable e) {
            return null;
        }
    }
}
