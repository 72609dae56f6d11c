package com.qd.viewlibrary;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class GlideUtils {
    private GlideUtils() {
    }

    /** Loads the picture into the view, keeping it in neither the memory nor the disk cache. */
    public static void initImageNoCache(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
