/*
 * Pairs a bitmap with a rotation degree and a flip option.
 */
package app.image

import android.graphics.Bitmap

import app.option.FlipOption

data class BitmapWrapper(val bitmap:Bitmap, val degree:Int, val flipOption: FlipOption)
