package app.data;

/**
 * The payload of a SuccessResult; no caller reads a member of it.
 */
public class ResultData {
}
