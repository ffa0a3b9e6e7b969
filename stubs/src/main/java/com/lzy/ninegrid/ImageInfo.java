// Stand-in for the lzy NineGridView com.lzy.ninegrid.ImageInfo: one image of a NineGridView, its
// thumbnail (shown in the grid) and its full-size address (shown on a tap).
package com.lzy.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    /**
     * The library's ImageInfo also keeps the view's size and position for its preview animation.
     */
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
