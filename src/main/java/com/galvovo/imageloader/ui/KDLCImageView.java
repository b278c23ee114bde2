package com.galvovo.imageloader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that the http client loads pictures into.
 */
public class KDLCImageView extends ImageView {

    public KDLCImageView(Context context) {
        super(context);
    }

    public KDLCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
