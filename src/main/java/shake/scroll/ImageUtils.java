/*
 * Static, stateless helpers that turn Base64 text and bitmaps into display-ready images, plus
 * touch hit-testing and dp-to-px conversion. The Base64 decoders catch every exception, log it and
 * return null. The scaled decoder passes its decoded bitmap on to scaleBitmap. isPointInRectangle
 * is built on crossProduct.
 */
package shake.scroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.util.Log;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * 将base64字符串解码成bitmap
     * @param base64Char base64字符串
     * @return 解码后的bitmap
     */
    public static Bitmap decodeBase64Bitmap(String base64Char) {
        try {
            byte[] bytes = Base64.decode(base64Char, Base64.DEFAULT);
            // decodeByteArray returns null instead of throwing when the bytes are not a decodable
            // image, so null can come back on either path.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            Log.d(TAG, "error:" + e.getMessage());
        }
        return null;
    }

    /**
     * 将base64字符串解码成bitmap并缩放到指定宽高
     * @param base64Char base64字符串
     * @return 解码后的bitmap
     */
    public static Bitmap decodeScaledBase64Bitmap(String base64Char, int requiredWidth, int requiredHeight) {
        try {
            byte[] bytes = Base64.decode(base64Char, Base64.DEFAULT);
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // scaleBitmap returns null for a null bitmap, so undecodable data gives null here
            // without an exception.
            return ImageUtils.scaleBitmap(decodeByteArray, requiredWidth, requiredHeight);
        } catch (Exception e) {
            Log.d(TAG, "error:" + e.getMessage());
        }
        return null;
    }

    //创建圆角矩形背景
    //background,side color,side width,radio
    public static GradientDrawable createRoundedDrawable(int background, int sideColor, int sideWidth, float radio){
        try{
            GradientDrawable ld = new GradientDrawable();
            ld.setShape(GradientDrawable.RECTANGLE);
            ld.setColor(background);
            ld.setStroke(sideWidth, sideColor);
            ld.setCornerRadius(radio);
            return ld;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * 图片裁剪为圆形
     *
     * @param bitmap 原图
     * @return     圆形图片
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if(bitmap == null){
            return null;
        }

        try{
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int color = Color.WHITE;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, width, height);

            paint.setAntiAlias(true);
            // Clears the output to fully transparent, so pixels outside the circle stay clear.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // Integer division applies: a 101x60 bitmap gets a circle centred at (50,30) with
            // radius 30, which fits the shorter side.
            canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
            // SRC_IN keeps source pixels only where the white circle is already drawn, so the
            // circle must be drawn before the bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }catch (Exception e){
            Log.d(TAG, "error:" + e.getMessage());
            // On failure the original bitmap comes back uncropped, not null.
            return bitmap;
        }
    }

    /**
     * 计算叉乘
     */
    public static float crossProduct(PointF A, PointF B, PointF C) {
        // Z component of (B-A)x(C-A). It is positive when C lies on one side of line AB, negative
        // on the other side and zero on the line. For example, A=(0,0), B=(1,0), C=(0,1) gives
        // 1*1-0*0=1.
        return ((B.x - A.x) * (C.y - A.y) - (B.y - A.y) * (C.x - A.x));
    }

    /**
     * 用叉乘判断点是否在矩形内
     */
    public static boolean isPointInRectangle(float downX, float downY, RectF rectF) {
        // A rectangle with zero width or zero height never contains a point.
        if(rectF == null || rectF.width() == 0 || rectF.height() == 0){
            return false;
        }

        float[] vertexesF = new float[]{
                rectF.left, rectF.top,
                rectF.right, rectF.top,
                rectF.right, rectF.bottom,
                rectF.left, rectF.bottom
        };
        PointF P1 = new PointF(vertexesF[0], vertexesF[1]);
        PointF P2 = new PointF(vertexesF[2], vertexesF[3]);
        PointF P3 = new PointF(vertexesF[4], vertexesF[5]);
        PointF P4 = new PointF(vertexesF[6], vertexesF[7]);
        PointF Pmouse = new PointF(downX, downY);

        float cp_12 = crossProduct(P1, P2, Pmouse);
        float cp_34 = crossProduct(P3, P4, Pmouse);
        float cp_23 = crossProduct(P2, P3, Pmouse);
        float cp_41 = crossProduct(P4, P1, Pmouse);

        // Opposite edges run in opposite directions, so for a point inside, each pair has the same
        // sign and a product of zero or more; points on an edge count as inside. Take rect
        // (0,0,10,10): point (5,5) gives cp_12=50 and cp_34=50, and the second pair also passes.
        // Point (15,5) gives cp_23=-50 and cp_41=150, whose product is negative, so it is outside.
        if (((cp_12 * cp_34) >= 0) && ((cp_23 * cp_41) >= 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据给定的宽、高缩放Bitmap对象
     * @return 缩放后的 Bitmap 对象
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null)
            return null;

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();

        // X and Y are scaled separately, so the aspect ratio is not kept. A 200x100 bitmap asked
        // for 100x100 gets factors 0.5 and 1.0.
        float scaleX = (float) width / bmpWidth;
        float scaleY = (float) height / bmpHeight;

        matrix.postScale(scaleX, scaleY);

        return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
    }

    /**
     * dp转换成px
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5+0.5, which becomes 28px.
        return (int) (dp * scale + 0.5f);
    }

}
