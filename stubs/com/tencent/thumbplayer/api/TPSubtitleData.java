// Stand-in for the ThumbPlayer video SDK: a subtitle text (the MediaPlayer stand-in hands out none).
package com.tencent.thumbplayer.api;

public class TPSubtitleData {
}
