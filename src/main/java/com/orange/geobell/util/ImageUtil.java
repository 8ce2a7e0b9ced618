/*
 * Decodes image files into bitmaps downsampled by powers of two against a target width, and turns
 * small square thumbnails into rounded-corner copies. getRoundedCornerBitmap decodes, stretches to
 * a 46 dp square and masks the corners through toRoundCorner. convertPOIImage keeps a small static
 * cache. sBitmapTable holds weak references by path, and sPaths lists those paths from least to
 * most recently used; clearBitmap trims both. dip2px turns the dp sizes into pixels for the
 * current display.
 */
package com.orange.geobell.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageUtil {
    private final static int LENGTH_OF_A_SIDE = 46;
    private final static int LENGTH_OF_ROUND_COUNER = 8;
    private final static String TAG = ImageUtil.class.getSimpleName();
    /**
     * Weak values let the collector reclaim a bitmap held nowhere else, so a key can remain whose
     * bitmap is gone.
     */
    private static HashMap<String, WeakReference<Bitmap>> sBitmapTable = new HashMap<String, WeakReference<Bitmap>>();
    private static ArrayList<String> sPaths = new ArrayList<String>();


    public static Bitmap getRoundedCornerBitmap(Context context, String path) {
        // At density 2.0 this gives w = 92 and r = 16 pixels.
        int w = dip2px(context, LENGTH_OF_A_SIDE);
        int h = w;
        int r = dip2px(context, LENGTH_OF_ROUND_COUNER);

        Bitmap org;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        int wRatio = 1;
        // Doubles the sample size while the sampled width exceeds twice the target. With outWidth
        // 1000 and w 92 it goes 1000, 500, 250, 125 and stops at 8. An unreadable file leaves it
        // at 1, and the full decode then returns null.
        while (opts.outWidth / wRatio > w * 2) {
            wRatio = wRatio << 1;
        }
        opts = new BitmapFactory.Options();
        opts.outWidth = w;
        opts.outHeight = h;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = wRatio;
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        org = BitmapFactory.decodeFile(path, opts);
        if (org == null) {
            return null;
        }

        // Stretches to exactly w x h whatever the aspect ratio of the decode.
        Bitmap raw = Bitmap.createScaledBitmap(org, w, h, true);
        // createScaledBitmap hands back a decode already w x h as it is; that one is drawn below.
        if (raw != org) {
            org.recycle();
        }
        return toRoundCorner(raw, r);
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int r) {
        // Draws an opaque rounded rectangle on a transparent canvas. SRC_IN then keeps source
        // pixels only where that mask is opaque, so only the mask's alpha matters and its grey
        // never shows. The input bitmap is left to the caller.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = r;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Tests pixel row i, column j against the four corner quarter-circles of radius r, true when
     * it lies outside one. The +1 mirrors indexes: with r 8 and width 92, j 91 gives 8 + 91 - 92 +
     * 1 = 8, matching 8 - 0 for column 0. Pixel (0,0) gives 64 + 64 > 64, so true.
     */
    private static boolean outRound(int i, int j, int r, int originalHeight, int originalWidth) {

        if (i <= r && j <= r) { // 左上角
            if (Math.pow(r - i, 2) + Math.pow(r - j, 2) >Math.pow(r, 2) ) {
                return true;
            }else{
                return false;
            }
        } else if (i <= r && j >= originalWidth - r) { // 右上角
            if (Math.pow(r - i, 2) + Math.pow(r + j - originalWidth + 1, 2) > Math.pow(r,2)) {
                return true;
            }else{
                return false;
            }
        } else if (i >= originalHeight - r && j <= r) { // 左下角
            if (Math.pow(r + i - originalHeight + 1, 2) + Math.pow(r - j, 2) > Math.pow(r,2) ) {
                return true;
            }else{
                return false;
            }
        } else if (i >= originalHeight - r && j >= originalWidth - r) { // 右下角
            if (Math.pow(r + i - originalHeight + 1, 2) + Math.pow(r + j - originalWidth + 1, 2) > Math.pow(r,2) ) {
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    public static int getRoundCorner(Context context) {
        return dip2px(context, LENGTH_OF_ROUND_COUNER);
    }

    /**
     * Opens the stream before the bounds pass, which reads the file by path, so the stream is
     * still at its start for the real decode; a missing file returns null. On a 480-pixel-wide
     * display, a 3000-pixel image samples at 4 (3000, 1500, 750).
     */
    public static Bitmap convertPOIImageSteam(Activity activity, String path) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            return bitmap;
        }

        Display d = activity.getWindowManager().getDefaultDisplay();
        float sWidth = d.getWidth();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        int wRatio = 1;
        while (opts.outWidth / wRatio > 2 * sWidth) {
            wRatio = wRatio << 1;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = wRatio;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        bitmap = BitmapFactory.decodeStream(is, null, opts);
        try {
            is.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    public static Bitmap convertPOIImagePath(Activity act, String path) {
        Display d = act.getWindowManager().getDefaultDisplay();
        float sWidth = d.getWidth();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        int wRatio = 1;
        while (opts.outWidth / wRatio > 2 * sWidth) {
            wRatio = wRatio << 1;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = wRatio;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        return BitmapFactory.decodeFile(path, opts);
    }


    public static Bitmap convertPOIImage(Activity activity, String path) {
        Bitmap ret = null;
        // Trimming before the lookup keeps the cache at five paths at most.
        clearBitmap();

        if (sBitmapTable.containsKey(path)) {
            // Removing every copy then appending keeps each path once and moves it to the most
            // recent end.
            while (sPaths.remove(path)) {
            }
            sPaths.add(path);
            ret = sBitmapTable.get(path).get();
        }

        // A cleared weak reference leaves ret null here, so the path is decoded again.
        if (ret == null) {
            ret = convertPOIImageSteam(activity, path);
            // A failed decode is stored too, as a reference to null, so the next lookup retries
            // it.
            sBitmapTable.put(path, new WeakReference<Bitmap>(ret));
            while (sPaths.remove(path)) {
            }
            sPaths.add(path);
        }
        return ret;
    }

    // Once 5 paths are cached, drops the oldest until 3 remain.
    private static void clearBitmap() {
        if (sPaths.size() < 5) {
            return;
        }
        while (sPaths.size() > 3) {
            // Index 0 is the least recently used path, since convertPOIImage appends on each
            // access; dropping an entry frees the bitmap only if nothing else holds it.
            sBitmapTable.remove(sPaths.remove(0));
        }
        System.gc();
    }

    public static void removeAllCacheBitmap() {
        while (sPaths.size() > 0) {
            sBitmapTable.remove(sPaths.remove(0));
        }
        System.gc();
    }

    /**
     * Convert dip unit to px unit.
     *
     * @param context
     * @param dpValue
     * @return Integer
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds a non-negative result to nearest: 46 dp at density
        // 0.75 is 34.5 + 0.5, giving 35.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Convert px unit to dip unit.
     *
     * @param context
     * @param pxValue
     * @return Integer
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 100 px at density 1.5 is 66.67 + 0.5, giving 67.
        return (int) (pxValue / scale + 0.5f);
    }

    public static Bitmap decodeSampledBitmapFromResource(Context context, int resId) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A fixed sample size of 4 keeps one pixel in four per side, a sixteenth of the pixels,
        // whatever the image size.
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);

    }

    public static Bitmap decodeSampledBitmapFromResource(String filePath) {
        Bitmap ret = null;
        // Gives null for an empty or missing path, and whatever decodeFile returns for an
        // unreadable file.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            options.inJustDecodeBounds = false;
            ret = BitmapFactory.decodeFile(filePath, options);
        }
        return ret;
    }

}
