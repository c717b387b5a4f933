package com.tencent.turingfd.sdk.base;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network descriptor is null on any error, as its contract says. */
@RunWith(RobolectricTestRunner.class)
public class ScorpiusTest {
    @Test
    public void descriptorIsNullWhileTheContextIsUnset() {
        ContextHolder.appContext = null;
        assertNull(Scorpius.getNetworkDescriptor());
    }
}
