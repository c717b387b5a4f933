// Stand-in for the ThumbPlayer video SDK: a decoded audio frame (the MediaPlayer stand-in hands out none).
package com.tencent.thumbplayer.api;

public class TPAudioFrameBuffer {
}
