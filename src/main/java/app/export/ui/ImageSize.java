/*
 * Pixel width and height with value equality.
 */
package app.export.ui;

public final class ImageSize {

    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        final ImageSize otherSize = other instanceof ImageSize ? (ImageSize) other : null;
        if (otherSize == null) {
            return false;
        }
        return width == otherSize.width
                && height == otherSize.height;
    }

    @Override
    public int hashCode() {
        // The product is symmetric, so 1280 x 720 and 720 x 1280 get the same hash. Equal sizes
        // always get equal hashes, as equals requires.
        return width * height * 7;
    }

    @Override
    public String toString() {
        // For example, 1920 and 1080 give "1920 x 1080".
        return "" + width + " x " + height;
    }
}
