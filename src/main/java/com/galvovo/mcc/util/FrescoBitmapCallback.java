package com.galvovo.mcc.util;

import android.net.Uri;

import com.galvovo.mcc.repository.http.entity.notice.PopImage;

/**
 * Outcome of one FrescoLoadUtils load: exactly one of these is called.
 */
public interface FrescoBitmapCallback<T> {

    void onSuccess(Uri uri, T result);

    void onSuccess(PopImage popImage, T result);

    void onFailure(Uri uri, Throwable throwable);

    void onCancel(Uri uri);
}
