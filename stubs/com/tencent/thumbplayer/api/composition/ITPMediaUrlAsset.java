// Stand-in for the ThumbPlayer video SDK: a media source given by its URL.
package com.tencent.thumbplayer.api.composition;

public interface ITPMediaUrlAsset {
    String getUrl();
}
