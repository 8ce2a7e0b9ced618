/*
 * Caches bitmaps for list adapters that show rounded images by path. setImagePath serves a cached
 * bitmap or loads a rounded one, and a path list ordered oldest to newest decides what checkCache
 * evicts. The map and the list change together, and clearBitmaps empties both.
 */
package com.orange.geobell.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.orange.geobell.R;
import com.orange.geobell.util.ImageUtil;

import java.util.ArrayList;
import java.util.WeakHashMap;


public abstract class AdapterWithRoundedImageView extends BaseAdapter {
    private static final int CEIL_COUNT = 20;
    private static final int FLOOR_COUNT = 10;

    private ArrayList<String> mPaths = new ArrayList<String>();
    private WeakHashMap<String, Bitmap> mBitMaps = new WeakHashMap<String, Bitmap>();
    private int mDefaultResId = R.drawable.default_icon;

    protected void setImagePath(Context ctx, ImageView iv, String path) {
        Bitmap bitmap;

        if (mBitMaps.containsKey(path)) {
            iv.setImageBitmap(mBitMaps.get(path));

            // Removes every occurrence of the path, so that when it is re-appended below it
            // becomes the newest entry.
            while (mPaths.remove(path)) {
            }
        } else {
            bitmap = ImageUtil.getRoundedCornerBitmap(ctx, path);
            if (bitmap == null) {
                iv.setImageResource(mDefaultResId);

                // The default image is cached under the failing path, so a later call does not
                // retry the load; this cast requires default_icon to be a bitmap drawable.
                bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                mBitMaps.put(path, bitmap);
                checkCache();

                mPaths.add(path);

                return;
            }

            iv.setImageBitmap(bitmap);
            mBitMaps.put(path, bitmap);
            checkCache();
        }

        mPaths.add(path);
    }

    protected void checkCache() {
        // Example: with 20 paths listed, the 10 oldest leave both the list and the map, leaving 10
        // before the caller appends the current path.
        if (mPaths.size() >= CEIL_COUNT) {
            // drop the oldest entries until FLOOR_COUNT remain
            while (mPaths.size() > FLOOR_COUNT) {
                mBitMaps.remove(mPaths.remove(0));
            }

            System.gc();
        }
    }

    public void clearBitmaps() {
        mBitMaps.clear();
        mPaths.clear();
        System.gc();
    }
}
