/*
 * Loads one image per URI through FrescoLoadUtils and, when every request has ended by success,
 * failure or cancel, calls the given LoadImageCallBack with either the full Drawable array or a
 * bare failure. Progress lives in two static arrays sized from the URI array and indexed by its
 * positions; each Fresco callback marks its own slot and then checks all slots, so the last
 * request to end triggers the report.
 */
package com.galvovo.mcc.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.galvovo.mcc.repository.http.entity.notice.PopImage;

public class TabBarImageLoader {

    /**
     * Slot i holds the image for imagUris[i]; it stays null when that request fails or is
     * cancelled.
     */
    private static Drawable[] drawables;
    /**
     * Slot i turns true when request i ends in any way; isFinished() is true only when every slot
     * is.
     */
    private static boolean[] isFinished;

    public static void loadImageFromInet(String[] imagUris, final LoadImageCallBack loadImageCallBack) {
        if (imagUris != null) {
            drawables = new Drawable[imagUris.length];
            isFinished = new boolean[imagUris.length];
        }
        // With an empty URI array no request starts, so the callback is never called.
        for (int i = 0; i < drawables.length; i++) {
            final int index = i;
            FrescoLoadUtils.getInstance().loadImageBitmap(imagUris[index], new FrescoBitmapCallback<Bitmap>() {

                @Override
                public void onSuccess(Uri uri, Bitmap bitmap) {
                    isFinished[index] = true;
                    drawables[index] = new BitmapDrawable(bitmap);
                    if (isFinished()) {
                        callBack(loadImageCallBack);
                    }
                }

                @Override
                public void onSuccess(PopImage popImage, Bitmap bitmap) {

                }

                @Override
                public void onFailure(Uri uri, Throwable throwable) {
                    // Marks the slot done without a drawable, so callBack will report failure for
                    // the whole batch.
                    isFinished[index] = true;
                    if (isFinished()) {
                        callBack(loadImageCallBack);
                    }
                }

                @Override
                public void onCancel(Uri uri) {
                    isFinished[index] = true;
                    if (isFinished()) {
                        callBack(loadImageCallBack);
                    }
                }
            });
        }
    }

    public static boolean isFinished() {
        for (boolean finished : isFinished) {
            if (!finished) {
                return false;
            }
        }
        return true;
    }

    private static void callBack(LoadImageCallBack loadImageCallBack) {
        boolean callSuc = true;
        // One null slot is enough for failure: three URIs with the second failing give onFailure
        // and no partial array.
        for (Drawable drawable : drawables) {
            if (drawable == null) {
                callSuc = false;
            }
        }
        if (callSuc) {
            loadImageCallBack.onSuccess(drawables);
        } else {
            loadImageCallBack.onFailure();
        }
    }

    public interface LoadImageCallBack {

        void onSuccess(Drawable[] drawables);

        void onFailure();
    }
}
