/*
 * Printable bitmap element that carries its image with a width and height and reports the IMAGE
 * content type.
 */
package mx.com.zalratec;

import android.graphics.Bitmap;

public class ImageResult implements PrintElement {
    public Bitmap bitmap;

    public int offset;
    /**
     * Starts at -1 and, like offset, can only be set through the public field, since no
     * constructor argument covers it.
     */
    public int index = -1;
    public int width;
    public int height;

    public ImageResult(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    @Override
    public PrintContentType getType() {
        return PrintContentType.IMAGE;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getIndex() {
        return index;
    }

    public int getOffset() {
        return offset;
    }
}
