package com.galvovo.imageloader.interfaces;

import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Outcome of an image load: the loaded size, or an error.
 */
public interface LoaderImageEvent {

    void loadComplete(ImageInfo imageInfo);

    void loadError();
}
