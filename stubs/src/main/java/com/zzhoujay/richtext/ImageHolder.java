// Stand-in for the zzhoujay RichText com.zzhoujay.richtext.ImageHolder: one image of the rich text and
// the size it is shown at (set by RichText, which the ImageFixCallback may change).
package com.zzhoujay.richtext;

public class ImageHolder {

    private final String source;
    private int width;
    private int height;

    ImageHolder(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The target size of an image whose original size is known; starts as the original size. */
    public static class SizeHolder {
        private int width;
        private int height;

        SizeHolder(int width, int height) {
            setSize(width, height);
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
