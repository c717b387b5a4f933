// Stand-in for the privacy-monitor SDK's error of a rule that cannot be built.
package exception;

public class RuleException extends RuntimeException {
    public enum ErrorCode {
        EMPTY_INFO, EMPTY_API_RULE, EMPTY_PAGE, REPEAT_PAGE, CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE
    }

    public final ErrorCode code;

    public RuleException(ErrorCode code) {
        this(code, null);
    }

    public RuleException(ErrorCode code, String detail) {
        super(detail == null ? code.name() : code.name() + " " + detail);
        this.code = code;
    }
}
