/*
 * Process-wide retry policy whose retry does nothing. The engine uses it by default, so a request
 * that a worker gives up on is not run again.
 */
package com.evrovan.speech.android.core.net;

public class DefaultRetryPolicy implements IRetryPolicy {

    @Override
    public void retry(Request request) {

    }

    public static class DefaultRetryPolicyHolder {
        private DefaultRetryPolicyHolder () {

        }
        public static DefaultRetryPolicy instance = new DefaultRetryPolicy();
    }

    private DefaultRetryPolicy () {

    }

    public static IRetryPolicy getInstance () {
        return DefaultRetryPolicyHolder.instance;
    }
}
