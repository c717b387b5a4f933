/*
 * Mutable module name plus a final map of records by Integer key.
 */
package report;

import java.util.HashMap;

/**
 * The call sites of one privacy module, keyed by stack hash.
 */
public class PrivacyCallGroup {
    public String module;
    public final HashMap<Integer, PrivacyCallRecord> records = new HashMap<>();
}
