// Stand-in for the WeChat open SDK: the message body of a share.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;

public final class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public String messageExt;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject object) {
        this.mediaObject = object;
    }

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
