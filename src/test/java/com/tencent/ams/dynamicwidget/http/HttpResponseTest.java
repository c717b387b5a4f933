/*
 * Builds an HttpResponse from an HTML body, with getTag as its only override, and checks that the
 * return code it derives from that body is not 0.
 */
package com.tencent.ams.dynamicwidget.http;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A body that is not JSON is no success. */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseTest {
    @Test
    public void malformedBodyIsNotSuccess() {
        HttpResponse response = new HttpResponse("<html>busy</html>") {
            @Override
            public String getTag() {
                return "HttpResponseTest";
            }
        };
        assertNotEquals(0, response.getRetCode());
    }
}
