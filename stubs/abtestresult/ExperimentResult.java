// Stand-in for the A/B-test SDK: the outcome of an experiment refresh.
package abtestresult;

public class ExperimentResult {
    public int code;
    public String message;
    public int errorCode;
    public String errorMessage;

    public ExperimentResult(int code, String message, int errorCode, String errorMessage) {
        this.code = code;
        this.message = message;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static boolean isSuccess(ExperimentResult result) {
        return result != null && result.errorCode == 0;
    }
}
