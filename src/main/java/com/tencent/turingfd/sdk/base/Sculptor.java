/*
 * Implements Aquila by calling a decoded method on the content provider at a decoded URI and
 * turning the returned Bundle into a Pyxis. The result has code 0 with the bundle's decoded value
 * string when the decoded result-code key holds 0. It has -2 when that key holds anything else or
 * is missing, and -1 when no bundle came back. refresh does nothing, so every getResult queries
 * the provider anew.
 */
package com.tencent.turingfd.sdk.base;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class Sculptor implements Aquila{

    @Override
    public Pyxis getResult(Context context) {
        Uri u =
                Uri.parse(
                        StringPool.decode(StringPool.PROVIDER_URI));
        String s =
                StringPool.decode(StringPool.PROVIDER_METHOD);

        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient acquireContentProviderClient =
                contentResolver.acquireContentProviderClient(u);
        Bundle bundle = null;
        try {
            // If no provider matches the URI, the client is null and this call throws
            // NullPointerException, which ends in the -1 result.
            bundle = acquireContentProviderClient.call(
                    s,
                    null,
                    null);
        } catch (Throwable ignored) {

        } finally {
            // The client is released on every path, whether call succeeded or threw.
            if (acquireContentProviderClient != null) {
                acquireContentProviderClient.close();
            }
        }

        if (bundle != null) {
            // A missing code key reads as -1, which is treated like any other nonzero code.
            if (bundle.getInt(
                    StringPool.decode(StringPool.RESULT_CODE_KEY),
                    -1)
                    != 0) {
                return Pyxis.withCode(-2);
            }
            return new Pyxis(
                    bundle.getString(
                            StringPool.decode(StringPool.RESULT_VALUE_KEY)),
                    0);
        }
        return Pyxis.withCode(-1);
    }

    @Override
    public void refresh(Context context) {

    }
}
