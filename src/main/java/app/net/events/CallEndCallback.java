/*
 * Callback interface that receives an OkHttp call, a success flag and an IOException when that
 * call ends.
 */
package app.net.events;

import java.io.IOException;

import okhttp3.Call;

public interface CallEndCallback {

    void onCallEnd(Call call, boolean success, IOException e);
}
