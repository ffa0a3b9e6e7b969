// Stand-in for the zzhoujay RichText com.zzhoujay.richtext.callback.ImageFixCallback: told the stages of
// each image of the rich text (before loading, loading, original size known, shown, failed); may change
// the ImageHolder / SizeHolder sizes.
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public interface ImageFixCallback {

    void onInit(ImageHolder holder);

    void onLoading(ImageHolder holder);

    void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder sizeHolder);

    void onImageReady(ImageHolder holder, int width, int height);

    void onFailure(ImageHolder holder, Exception e);
}
