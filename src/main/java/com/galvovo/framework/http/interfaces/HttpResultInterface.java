package com.galvovo.framework.http.interfaces;

import com.galvovo.framework.http.okhttp.HttpError;

/**
 * Result of a server call, delivered on the main thread.
 */
public interface HttpResultInterface {

    /**
     * @param result the answer's data as JSON text (a JSON string value as the plain string)
     */
    void onSuccess(String result);

    void onFailed(HttpError error);
}
