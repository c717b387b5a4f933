/*
 * Process-wide static slot for the mock JSON that MockScrollDetector reads when it schedules
 * events.
 */
package app.mock;

import org.json.JSONObject;

public class MockDataHolder {

  public static JSONObject mockData;

  public static JSONObject getMockData() {
    return mockData;
  }

  public static void setMockData(JSONObject mockData) {
    MockDataHolder.mockData = mockData;
  }
}
