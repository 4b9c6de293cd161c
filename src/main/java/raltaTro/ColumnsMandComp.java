package raltaTro;

/**
 * Computes the data for the image of a MandelbrotCanvas column by column,
 * from left to right.
 */
public class ColumnsMandComp extends MandComp {

    public void run(int drawNumber) {
        int[] dat = new int[imageHeight];
        double w = (xmax - xmin) / imageWidth;
        double h = (ymax - ymin) / imageHeight;
        for (int x = 0; x < imageWidth; x++) {
          if ( !running || drawCount != drawNumber )
            return;
          for (int y = 0; y < imageHeight; y++)
            dat[y] = getIndexFor(xmin + w * x, ymax - h * y);
          synchronized(this) {
             if ( !running || drawCount != drawNumber )
                return;
             raster.setPixels(x,0,1,imageHeight,dat);
             owner.newData(x,0,1,imageHeight);
          }
          Thread.yield();
        }
    }

}
