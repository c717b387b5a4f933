/*
 * Callback receiving a numeric code, success flag and untyped result data.
 */
package app.teamwork.convert;

public interface ResultListener {
  void onResult(int code, boolean success, Object data);
}
