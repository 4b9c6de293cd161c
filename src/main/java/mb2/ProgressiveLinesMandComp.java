package mb2;

/**
 * Computes data for a Mandelbrot image at low resolution, then fills in
 * details by computing data for a finer and finer grid of pixels.
 * @see MandelbrotCanvas
 */
public class ProgressiveLinesMandComp extends MandComp {

	private double dx,dy;  // Image grid sizes
	
    /**
     * The "runner" thread for a ProgressiveLinesMandComp starts by drawing a
     * crude image, then computes columns of pixels of finer and finer "granularity".
     */
    public void run(int drawNumber) {
       dx = (xmax - xmin) / imageWidth;  // Image grid sizes
       dy = (ymax - ymin) / imageHeight;
       int[] data = new int[imageHeight];
       // A column is marked done once it is computed at its own x. It is then skipped at finer
       // levels, and wider stripes do not paint over it.
       boolean[] done = new boolean[imageWidth];
       // Fill in image starting at low resolution and then down to high resolution
       for (int res = 128; res >= 1; res /= 2) {
          // At coarse levels the whole stripe must fit in the image. For width 512 at res 128, x
          // runs 64, 192, 320 and 448, whose stripe ends at the edge.
          for (int x = res/2; x - res/2 + res <= imageWidth; x = x+res) {
                 if ( done[x] )
                    continue;
                 else if (!running || drawCount != drawNumber )
                     return;
                 computeColumn(x, data);
                 synchronized(this) {
                    if ( !running || drawCount != drawNumber )
                       return;
                    // At res 1 only column x is painted, since its stripe is one pixel wide.
                    if (res == 1)
                      raster.setPixels(x,0,1,imageHeight,data);
                    else {
                        for (int i = x - res/2; i < x + res/2 && i < imageWidth; i++)
                           if (!done[i])
                              raster.setPixels(i,0,1,imageHeight,data);
                    }
                    done[x] = true;
                    owner.newData(x - res/2, 0, res, imageHeight);
                 }
                 Thread.yield();
          }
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
     *        imageHeight.
     */
    private void computeColumn(int x, int[] dat) {
        double cr = xmin + dx*x;
        for (int y = 0; y < imageHeight; y++) {
            double ci = ymax - y*dy;
            dat[y] = getIndexFor(countIterations(cr,ci));
        }
    }

}
