/*
 * Replays scroll angles from mock data in place of live detection. c() posts one delayed handler
 * message per entry of the "scroll" array in MockDataHolder's JSON, and each delivered message
 * passes its degree to the inherited a(double). The running flag keeps a repeated c() from posting
 * the sequence twice, and f() removes messages still pending.
 */
package app.mock;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.ams.music.widget.a_2;

import org.json.JSONArray;
import org.json.JSONObject;

public class MockScrollDetector extends a_2 {
  public volatile boolean running = false;
  public final Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      Bundle bundle = message.getData();
      double degree = bundle.getDouble("degree");
      MockScrollDetector.this.a(degree);
      return false;
    }
  });

  public MockScrollDetector(Context context, a_2.a_3 callback) {
    super(context, callback);
  }

  @Override
  public void c() {
    if (!running) {
      running = true;
      scheduleScrollEvents();
    }
  }

  @Override
  public void f() {
    cancelScheduled();
    running = false;
  }

  /**
   * 注册定时事件
   */
  public final void scheduleScrollEvents() {
    JSONObject mockJsonData = MockDataHolder.getMockData();
    if (mockJsonData == null) {
      Log.e("MockDetector", "mockJsonData is null");
      return;
    }
    try {
      Log.i("MockDetector", "mockJsonData start:" + mockJsonData);
      // getJSONArray throws if "scroll" is missing; the catch below only logs, and entries already
      // posted stay scheduled.
      JSONArray scroll = mockJsonData.getJSONArray("scroll");
      for (int i = 0; i < scroll.length(); i++) {
        JSONObject jsonObject = scroll.getJSONObject(i);
        double degree = jsonObject.getDouble("degree");
        // Delays count from this call, e.g. timeFromStartMs 500 fires half a second after c().
        int delayTime = jsonObject.getInt("timeFromStartMs");
        Log.d("MockDetector", "degree: " + degree + " delayTime: " + delayTime);
        Message message = new Message();
        // Every message shares what 1000, so cancelScheduled removes them all with one call.
        message.what = 1000;
        Bundle bundle = new Bundle();
        bundle.putDouble("degree", degree);
        message.setData(bundle);
        handler.sendMessageDelayed(message, delayTime);
      }
    } catch (Exception e) {
      Log.e("MockDetector", "mockJsonData error", e);
    }

  }

  public final void cancelScheduled() {
    Log.i("MockDetector", "mockJsonData stop");
    handler.removeMessages(1000);
  }

}
