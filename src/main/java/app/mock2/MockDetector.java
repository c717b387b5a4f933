/*
 * Replays scripted degree readings from the shared MockConfig JSON. Start schedules one delayed
 * handler message for each entry in its flip array, and the handler forwards each degree to the
 * listener as a float. Stop and destroy both remove pending messages, so starting again after a
 * stop replays the script from the beginning.
 */
package app.mock2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.detector.DetectorApi;
import app.detector.Lifecycle2;
import app.detector.Logger2;

public class MockDetector implements Lifecycle2 {
    public DetectorApi.DegreeListener callback;
    public Logger2 logger;
    // Delivers each scheduled mock degree to the listener
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            double degree = msg.getData().getDouble("degree");
            forwardDegree(degree);
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    public MockDetector(Context context, DetectorApi.DegreeListener callback, Logger2 logger) {
        this.callback = callback;
        this.logger = logger;

    }

    public final void forwardDegree(double degree) {
        if (callback != null) {
            callback.onDegreeChanged((float) degree);
        }
    }

    public final void startMockFlips() {
        JSONObject mockJsonData = MockConfig.getMockJson();
        if (mockJsonData == null) {
            logger.e("MockDetector", "mockJsonData is null", null);
            return;
        }
        try {
            logger.i("MockDetector", "mockJsonData start:" + mockJsonData);
            JSONArray flips = mockJsonData.getJSONArray("flip");
            for (int i = 0; i < flips.length(); i++) {
                JSONObject flip = flips.getJSONObject(i);
                double degree = flip.getDouble("degree");
                // Delays are relative to when this method runs, e.g. a timeFromStartMs of 500
                // delivers that degree half a second after start.
                int delayTime = flip.getInt("timeFromStartMs");
                Log.d("MockDetector", "degree: " + degree + " delayTime: " + delayTime);
                Message message = new Message();
                // The fixed what value 1000 is what stopMockFlips uses to cancel every pending
                // flip.
                message.what = 1000;
                Bundle bundle = new Bundle();
                bundle.putDouble("degree", degree);
                message.setData(bundle);
                handler.sendMessageDelayed(message, delayTime);
            }
        } catch (Exception e) {
            logger.e("MockDetector", "mockJsonData error", e);
        }
    }

    public final void stopMockFlips() {
        logger.i("MockDetector", "mockJsonData stop");
        handler.removeMessages(1000);
    }

    @Override
    public void destroy() {
        stopMockFlips();
    }

    @Override
    public void start() {
        startMockFlips();
    }

    @Override
    public void stop() {
        stopMockFlips();
    }
}
