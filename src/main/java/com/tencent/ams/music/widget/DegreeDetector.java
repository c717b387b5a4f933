/*
 * Abstract base for angle detectors that pass each new reading to a single callback. Subclasses
 * implement startListening and stopListening and call notifyDegreeChanged with readings. destroy
 * drops the callback and then stops listening. Fields are volatile so a sensor thread and the UI
 * thread see each other's writes.
 */
package com.tencent.ams.music.widget;

import android.content.Context;
import android.util.Log;

public abstract class DegreeDetector {

	public volatile DegreeCallback listener;
	// 角度变化的阈值
	public volatile float degreeThreshold = 60f;
	public volatile boolean enabled = false;

	public DegreeDetector(Context context, DegreeCallback listener) {
		this.listener = listener;
	}

	public void notifyDegreeChanged(double yDegree) {
		if (this.listener != null) {
			// Any Throwable from the callback is logged and swallowed, so a faulty listener cannot
			// break the caller.
			try {
				listener.onDegreeChanged2(yDegree);
			} catch (Throwable e) {
				Log.e(TAG, "callDegreeChanged error", e);
			}
		}
	}

	public void destroy() {
		// Cleared before stopListening so no further callbacks are delivered, even if stopping
		// throws.
		this.listener = null;
		try {
			this.stopListening();
		} catch (Throwable e) {
			Log.e(TAG, "destroy error", e);
		}
	}

	public abstract void startListening();

	// ============ setters ============

	public void setDegreeThreshold(float degreeThreshold) {
		this.degreeThreshold = degreeThreshold;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public abstract void stopListening();

	// ============ interface DegreeCallback ============

	public interface DegreeCallback {
		void onDegreeChanged2(double degree);
	}

	private static final String TAG = "IDegreeDetector";
}
