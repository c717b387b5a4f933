/*
 * Solar subclass that queries the bound service with one binder transaction. It writes a decoded
 * interface token, the app's package name, the SHA-1 hex of the first signing certificate and a
 * decoded request argument. It then returns the string the service sends back.
 */
package com.tencent.turingfd.sdk.base;

import android.content.Context;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

import java.security.MessageDigest;

public class Taurus extends Solar {

    public static final String interfaceToken = StringPool.decode(StringPool.INTERFACE_TOKEN);

    @Override
    public String queryFromBinder(IBinder binder) throws Exception {
        Context context;
        synchronized (ContextHolder.class) {
            context = ContextHolder.appContext;
        }
        // Throws NullPointerException if ContextHolder has no context yet, which Solar turns into
        // code -102.
        String packageName = context.getPackageName();
        String sha1 = null;

        Signature[] signatures = SignatureUtil.getSignatures(context, packageName);
        // With no signatures, or if digesting fails, sha1 stays null and a null string is written
        // in its place.
        if (signatures != null && signatures.length > 0) {
            byte[] byteArray = signatures[0].toByteArray();

            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("SHA1");
                if (messageDigest != null) {
                    byte[] digest = messageDigest.digest(byteArray);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : digest) {
                        // (b & 255) | 256 forces a three-digit hex string whose last two digits
                        // are the byte, so 0x0A gives "10a" and substring(1, 3) yields "0a". This
                        // keeps leading zeros and lowercase letters.
                        stringBuilder.append(
                                Integer.toHexString(
                                                (b & 255)
                                                        | 256)
                                        .substring(1, 3));
                    }
                    sha1 = stringBuilder.toString();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String signatureSha1 = sha1;
        String requestArg =
                StringPool.decode(StringPool.REQUEST_ARG);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            OaidMonitor.writeParcelToken(data, interfaceToken);
            data.writeString(packageName);
            data.writeString(signatureSha1);
            data.writeString(requestArg);
            // Transaction code 1 with flags 0 asks for a two-way call. readException rethrows any
            // exception the service wrote before the reply string is read.
            OaidMonitor.binderTransact(binder, 1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are recycled even when the transaction or readException throws.
            OaidMonitor.parcelRecycle(reply);
            OaidMonitor.parcelRecycle(data);
        }
    }
}
