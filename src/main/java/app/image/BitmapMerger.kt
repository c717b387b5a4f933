/*
 * Draws each encoded image of a MergeOption onto one blank ARGB_8888 bitmap of the requested size,
 * then encodes that bitmap to JPEG or PNG bytes.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect

import java.io.ByteArrayOutputStream

import app.option.MergeOption

class BitmapMerger(private val mergeOption:MergeOption) {



    fun merge(): ByteArray? {
        val dst = Bitmap.createBitmap(mergeOption.width, mergeOption.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dst)
        mergeOption.items.forEach {
            // Items whose bytes fail to decode are skipped, so their region stays transparent.
            val src = BitmapFactory.decodeByteArray(it.data, 0, it.data.size) ?: return@forEach
            val region = it.region
            // The whole source is scaled into the region, so x=10, y=20, width=100, height=50
            // gives Rect(10, 20, 110, 70).
            canvas.drawBitmap(src,null, Rect(region.x,region.y,region.width+region.x,region.height+region.y),null)
        }
        val compress = mergeOption.compressOption
        val output = ByteArrayOutputStream()
        // Format 1 selects JPEG, and any other value falls back to PNG.
        dst.compress(if(compress.format ==1) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG,compress.quality,output)
        return output.toByteArray()
    }
}
