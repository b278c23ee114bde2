/*
 * Loads a URL into a Bitmap at its own size through Glide and reports the result through
 * FrescoBitmapCallback. The shared instance posts each request to the main thread, where Glide
 * starts it with the application context. Success calls onSuccess(Uri, T) and failure calls
 * onFailure, both with the URI parsed from the URL.
 */
package com.galvovo.mcc.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvovo.mcc.component.MyApplication;

/**
 * Loads bitmaps at their own size. Done with Glide, since Fresco's decoder needs native libraries.
 */
public class FrescoLoadUtils {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static FrescoLoadUtils instance;
    /**
     * Bound to the main looper, so every load is started on the main thread, whichever thread
     * calls loadImageBitmap.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static FrescoLoadUtils getInstance() {
        if (instance == null) {
            instance = new FrescoLoadUtils();
        }
        return instance;
    }

    /**
     * Starts the load on the main thread and reports onSuccess or onFailure once.
     */
    public void loadImageBitmap(final String url, final FrescoBitmapCallback<Bitmap> callback) {
        // A null URL gives a null URI, which is handed back in the callbacks as is.
        final Uri uri = url == null ? null : Uri.parse(url);
        // Glide.with and into must run on the main thread, so the request is posted instead of
        // started directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the load is not tied to any activity's
                // lifecycle and is not cancelled when one finishes.
                Glide.with(MyApplication.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Reports through the Uri overload; the PopImage overload of onSuccess is
                        // never called here.
                        callback.onSuccess(uri, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Glide's exception is passed through as the throwable; it may be null.
                        callback.onFailure(uri, e);
                    }
                });
            }
        });
    }
}
