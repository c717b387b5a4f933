/*
 * Plain public fields with no logic; callTimes is a final, initially empty list, and the rest
 * start null or 0.
 */
package report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One sensitive-API call site of the privacy reporter: the call, its stack, how often it was seen
 * and when.
 */
public class PrivacyCallRecord {
    public String module;
    public String api;
    public Throwable throwable;
    public String stackString;
    public HashMap<String, String> extraInfo;
    public int count;
    public final List<Long> callTimes = new ArrayList<>();
}
