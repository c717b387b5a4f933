// Stand-in for the ThumbPlayer video SDK: a decoded video frame (the MediaPlayer stand-in hands out none).
package com.tencent.thumbplayer.api;

public class TPVideoFrameBuffer {
}
