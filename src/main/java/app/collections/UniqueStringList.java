/*
 * Keeps an ordered list of distinct, non-empty strings in a copy-on-write list, so it can be read
 * while entries are added.
 */
package app.collections;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UniqueStringList {
    public final CopyOnWriteArrayList<String> entries = new CopyOnWriteArrayList<>();

    public void addEntry(String entry) {
        // Null and empty strings are skipped, and a repeated entry is ignored, so adding "a" twice
        // leaves one "a".
        if (!TextUtils.isEmpty(entry) && !entries.contains(entry)) {
            entries.add(entry);
        }
    }

    public void clearEntries() {
        entries.clear();
    }

    public List<String> getEntries() {
        return new ArrayList<>(entries);
    }
}
