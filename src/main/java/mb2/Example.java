package mb2;

/**
 * An object of type Example stores the information necessary to remember
 * the current state of the Mandelbrot image.  If it is passed to the
 * install(Example ex) method in a MandelbrotCanvas, then the current state will be
 * set to correspond to the example.
 */
public class Example {
   /**
    * The default region is 3.333 wide by 2.5 high. That ratio of 4:3 matches the 512-by-384
    * canvas, so pixels come out square.
    */
   double   xmin = -2.333,     // X-coordinate of left edge of image.
            xmax = 1.0,        // X-coordinate of right edge of image.
            ymin = -1.25,      // Y-coordinate of bottom edge of image.
            ymax = 1.25;       // Y-coordinate of top edge of image.
   /**
    * These are selection indices, not amounts. For example, iterationsIndex picks an entry from
    * the canvas's iteration choices rather than giving a count.
    */
   int      paletteIndex = 1,  // Index of color map used for image.
            mandelbrotColorIndex = 1, // Index of color map used for Mandelbrot Set.
            iterationsIndex = 1,   // Index of the selected number of iterations per pixel.
            paletteOffset = 0;     // Shift applied to color map.
   boolean  stretchPalette = false;   // Set if palette is stretched to length of map.

   /**
    * Construct an Example using the default values for the parameters.
    */
   public Example() {
   }

   /**
    * Construct an Example in which only the range for the Mandelbrot image
    * is specified.  The default colors and numbers of iterations are used.
    * Note that the input values are not tested for legality.
    */
   public Example(double xleft, double xright,
                  double ybottom, double ytop) {
      xmin = xleft;
      xmax = xright;
      ymin = ybottom;
      ymax = ytop;
   }

   /**
    * Construct an Example in which ALL parameters are specified, including
    * the range of the Mandelbrot image, the palettes, and the number of
    * iterations.  The input values are not tested for legality.
    */
   public Example(double xleft, double xright,
                  double ybottom, double ytop,
                  int palette, int mandelbrotColor, int iterations,
                  int offset, boolean stretch) {
      // The argument order is palette, mandelbrotColor, iterations, offset, stretch. So "2, 2, 6,
      // 0, true" means palette 2, Mandelbrot color 2, iterations index 6, offset 0, stretched.
      xmin = xleft;   
      xmax = xright;
      ymin = ybottom;
      ymax = ytop;
      paletteIndex = palette;
      mandelbrotColorIndex = mandelbrotColor;
      stretchPalette = stretch;
      paletteOffset = offset;
      iterationsIndex = iterations;
   }
   
   /**
    * Construct an Example to record the current state of the given canvas.
    * After a call to this constructor, it will be possible to restore the
    * canvas to its current state by calling canvas.install(example) where
    * example is the Example object created by this constructor.
    */
   public Example(MandelbrotCanvas canvas) {
      // Every field is a primitive copy, so later changes to the canvas leave this snapshot as it
      // was.
      xmin = canvas.getXmin();
      xmax = canvas.getXmax();
      ymin = canvas.getYmin();
      ymax = canvas.getYmax();
      paletteIndex = canvas.getSelectedPalette();
      mandelbrotColorIndex = canvas.getSelectedMandelbrotColor();
      stretchPalette = canvas.getStretchPalette();
      paletteOffset = canvas.getPaletteOffset();
      iterationsIndex = canvas.getSelectedIterations();
   }
   
}
