// Stand-in for BGABanner (cn.bingoogolapple.bgabanner.BGALocalImageSize): the size a local banner
// picture is decoded at: shrunk by powers of two while larger than the maximum, never below the
// minimum.
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {
    private final int maxWidth;
    private final int maxHeight;
    private final float minWidth;
    private final float minHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    /** The BitmapFactory sample size for a picture of width x height pixels. */
    int sampleSize(int width, int height) {
        int sample = 1;
        while ((width / sample > maxWidth || height / sample > maxHeight)
                && width / (sample * 2f) >= minWidth && height / (sample * 2f) >= minHeight) {
            sample *= 2;
        }
        return sample;
    }
}
