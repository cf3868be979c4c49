package com.welrerio.newsnest.Test;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue and the image loader the list adapters share.
 */
public class AppController {

    private static AppController mInstance;
    private ImageLoader mImageLoader;

    /**
     * The method is synchronized so two first calls cannot make two instances.
     */
    public static synchronized AppController getInstance() {
        if (mInstance == null) {
            mInstance = new AppController();
        }
        return mInstance;
    }

    /**
     * Built on first use, on the application context, with a small in-memory bitmap cache.
     */
    public synchronized ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // The queue is built on the application object so that it is not tied to any one
            // screen.
            RequestQueue requestQueue = Volley.newRequestQueue(MyApp.getInstance());
            mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                // No sizeOf is given, so the 20 counts entries, not bytes. At most 20 bitmaps are
                // kept, whatever their size.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
