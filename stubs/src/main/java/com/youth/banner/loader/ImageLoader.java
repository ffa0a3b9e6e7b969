// Stand-in for the youth Banner's com.youth.banner.loader.ImageLoader: the app's subclass shows one
// banner image (path as given to Banner.setImages) in the ImageView of a page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
