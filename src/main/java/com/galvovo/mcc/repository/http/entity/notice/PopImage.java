package com.galvovo.mcc.repository.http.entity.notice;

/**
 * Pop-up image handed to FrescoBitmapCallback; only its type is referenced.
 */
public class PopImage {
}
