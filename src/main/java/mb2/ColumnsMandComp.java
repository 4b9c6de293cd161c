package mb2;

/**
 * Computes data for a Mandelbrot image by computing columns of pixels.
 * @see MandelbrotCanvas
 */
public class ColumnsMandComp extends MandComp {

    /**
     * The "runner" thread for a ColumnsMandComp does the computation in
     * order from left to right.
     */
    public void run(int drawNumber) {
        // One buffer is reused for every column. It holds iteration counts first, then palette
        // indices.
        int[] dat = new int[imageHeight];
        for (int x = 0; x < imageWidth; x++) {
          if ( !running || drawCount != drawNumber )
            return;
          computeColumn(x,dat);
          // The flags are checked again under the lock because cancel() can run during
          // computeColumn(). cancel() clears running while holding the same lock, so no pixels are
          // written after it returns.
          synchronized(this) {
             if ( !running || drawCount != drawNumber )
                return;
             raster.setPixels(x,0,1,imageHeight,dat);
             owner.newData(x,0,1,imageHeight);
          }
          Thread.yield();
        }
    }

    /**
     * Compute one vertical column of pixels in the image, with "image data" in
     * the form of palette indices, to be copied into an array that will be
     * used to update the raster.
     *
     * @param x the column that will be computed
     * @param dat An array in which the data for the column is returned. The
     *        size of the array, dat.length, must be at least
     *        imageHeight.  For convenience, dat is also used as a
     *        temporary place to store iteration counts in the computation.
     */
    private void computeColumn(int x, int[] dat) {
        // With the default 512-pixel width and x from -2.333 to 1.0, w = 3.333/512, about 0.0065.
        // Row 0 maps to ymax, so the image is not upside down.
        double w = (xmax - xmin) / imageWidth;
        double h = (ymax - ymin) / imageHeight;
        double cr = xmin + w * x;
        for (int y = 0; y < imageHeight; y++) {
            double ci = ymax - h * y;
            dat[y] = countIterations(cr,ci);
        }
        for (int i = 0; i < imageHeight; i++)
            dat[i] = getIndexFor( dat[i] );
    }

}
