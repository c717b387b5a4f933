package app.mock2;

import org.json.JSONObject;

/**
 * Holds the JSON data that drives the mock detector.
 */
public class MockConfig {


    /**
     * Shared across all detectors; startMockFlips reads it at call time, so set it before start.
     */
    public static JSONObject mockJson;

    public static JSONObject getMockJson() {
        return mockJson;
    }

    public static void setMockJson(JSONObject mockJson) {
        MockConfig.mockJson = mockJson;
    }
}
