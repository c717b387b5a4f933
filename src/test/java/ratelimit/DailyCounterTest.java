/*
 * Checks the shared DailyCounter against a limit of 2 for one key: recording, the limit check, a
 * rollback, and a rollback on a key that was never recorded.
 */
package ratelimit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily counter counts today's records, rolls back, and a new key starts at zero. */
@RunWith(RobolectricTestRunner.class)
public class DailyCounterTest {
    @Test
    public void countsAndRollsBack() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        assertFalse(DailyCounter.INSTANCE.isExceeded("k", 2));
        DailyCounter.INSTANCE.record("k");
        DailyCounter.INSTANCE.record("k");
        // Two records against a limit of 2 already count as exceeded, so reaching the limit is
        // enough.
        assertTrue(DailyCounter.INSTANCE.isExceeded("k", 2));
        assertTrue(DailyCounter.INSTANCE.rollback("k"));
        assertFalse(DailyCounter.INSTANCE.isExceeded("k", 2));
        assertFalse(DailyCounter.INSTANCE.rollback("other"));
    }
}
