package mb2;

/**
 * Computes data for a Mandelbrot image at low resolution, then fills in
 * details by computing data for a finer and finer grid of pixels.
 * @see MandelbrotCanvas
 */
public class ProgressiveBlocksMandComp extends MandComp {

	/**
	 * dx and dy are set at the start of each run and shared by both compute methods.
	 */
	private double dx,dy;  // Image grid sizes
	
    /**
     * The "runner" thread for a ProgressiveBlocksMandComp starts by drawing a
     * crude image, then computes blocks of pixels of finer and finer "granularity".
     * Finally, it computes every column at full resolution, resulting in a
     * complete image.
     */
    public void run(int drawNumber) {
       dx = (xmax - xmin) / imageWidth;  // Image grid sizes
       dy = (ymax - ymin) / imageHeight;
       int[] data = new int[imageHeight];
       // Fill in low resolution image for low resolution levels
       for (int res = 128; res > 1; res /= 2) {
          // The test on the block's left edge includes a partial block at the right. For a width
          // of 500 at res 128, x runs 64, 192, 320, 448, and the last block is clipped at 500.
          for (int x = res/2; x - res/2 < imageWidth; x = x+res) {
             if ( !running || drawCount != drawNumber )
                 return;
             computeBlockColumn(x, res, data);
             synchronized(this) {
                if ( !running || drawCount != drawNumber )
                   return;
                for (int i = x  - res/2; i < x + res/2 && i < imageWidth; i++)
                   raster.setPixels(i,0,1,imageHeight,data);
                owner.newData(x - res/2, 0, res, imageHeight);
             }
             Thread.yield();
          }
       }
       // Fill in the remaining pixels to get a complete image
       for (int x = 0; x < imageWidth; x++) {
          if ( !running || drawCount != drawNumber )
            return;
          computeColumn(x,data);
          synchronized(this) {
             if ( !running || drawCount != drawNumber )
                return;
             raster.setPixels(x,0,1,imageHeight,data);
             owner.newData(x,0,1,imageHeight);
          }
          Thread.yield();
       }
    }
    
    private void computeBlockColumn(int x, int res, int[] data) {
        double cr = xmin + dx*x;
        for (int y = res/2; y - res/2 < imageHeight; y = y + res) {
            double ci = ymax - y*dy;
            int c = getIndexFor(countIterations(cr,ci));
            // The block is filled downward from its center sample. The bound on yy clips a partial
            // last block at the bottom edge.
            for (int yy = y - res/2; yy < y + res/2 && yy < imageHeight; yy++)
               data[yy] = c;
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
