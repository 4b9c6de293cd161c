package mb2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * This component can display a picture of the Mandelbrot set.  The 
 * size of the display is determined by the size of the bitmap image,
 * as well as by the component's preferred size.  However, to avoid
 * the distortion that would occur if the bitmap is stretched or
 * scaled when it is drawn, the image is always shown at full size
 * and can be scrolled.  To make this work, it should be placed
 * inside a scrolling componet.
 */

public class MandelbrotCanvas extends JPanel {

    /**
     * The Image that contains the image, or null if the image has
     * not yet been created.
     */
    private BufferedImage OSI;  

    int imageWidth;   // desired width of image, which is 800 by default.

    int imageHeight;  // desired height of image

    int hOffset;     // Horizontal offset of the displayed part of the
                     //   image inside the scrolling panel.  0 unless the
                     //   component's size is smaller than the image's
                     //   size in the horizontal direction ( and then
                     //   it is the larger of 0 and imageWidth-getWidth() ).

    int vOffset;     // vertical offset

    MBScrollPane scrollPane;  // If this canvas is part of a scrolling pane,
                              // this variable holds the pane.

    private JFileChooser fileDialog;  // The Save and Open commands have
                             // dialog boxes to allow the user to specify
                             // he name of the file.  fileDialog is a
                             // JFileChooser that is created the first
                             // time it is needed, and then used in
                             // all future such dialogs.

    private MandComp comp;  // Does the background computations that produce
                            // the picture.  Its class is ColumnsMandComp,
                            // ProgressiveBlocksMandComp or ProgressiveLinesMandComp
                            // depending on the render style in use.

    private int[] palette = new int[260];
           // indices 0 to 249 are colors from the palette,
           // index 250 is the color used in the Mandelbrot set itself,
           // indices 251 and 252 are white and light gray, and
           // indices from 253 up are scratch space for palette rotation.

    private Color[] mandelColors = {   // used in "Mandelbrot Color" menu
          Color.black, Color.white, Color.gray, Color.red,
          Color.green, Color.blue, Color.cyan, Color.magenta, Color.yellow };

    boolean stretchPalette; // Set by the "Stretch Palette" command, cleared
                            //   by the "Duplicate Palette" command.

    double xmin, xmax, ymin, ymax;// The limits of the region of the complex plane shown in the image.

    Vector limitsHistory = new Vector();  // A list of set of limits that have been used,
            // starting from the default limits.  Each item in the list is a 4-element
            // array of doubles, containing, in order, xmin, xmax, ymin, and ymax.
    int currentLimitsInHistory;  // Current location in history.  Initially, this is 0,
            // the location of the default limits.  When a new set of limits is selected,
            // they are appended at the end of limitsHistory.  The previous set of
            // limits could then be obtained by decrementing currentLimitsInHistory and
            // using the item it points to.

    private int maxIterations = 250;  // Number of iterations to use.
    private int renderStyle;  // 1 = columns, 2 = progressive blocks, 3 = progressive lines.

    Timer animator;       // used for running palette colors

    int selectedPalette = 1;  // Which palette is selected (1=Spectrum, 2=GrayScale, etc)
                                                 //   (so the color scheme can be reproduced).

    int selectedRenderType = 1;  // Which render type is selected (col x col, progressive, etc)
    int selectedMandelbrotColor = 1;  // Which mandel color is selected (black, white, gray, etc)

    int selectedIterations = 1;  // Index of the selected item in the max iterations menu.

    private int paletteOffset = 0; // An offset for the palette colors.  Setting
         //   paletteOffset to a constant value acts to add paletteOffset to all
         //   indices of the palette, modulo 250.  This has essentially the effect
         //   of cycling through the possible colors.  The default is 0.  The
         //   valid range of values is 0 to 249.

    boolean dragging;    // set to true if user is dragging the mouse.
    boolean zoomIn;      // set when the mouse is pressed; if true (and if not dragging)
                         //   then user wants to zoom in.
    boolean recenter;    // set when the mouse is pressed; if true (and if not dragging)
                         //   then the clicked point becomes the center of the
                         //   zoomed image.
    int startX, startY;  // position where a drag started.
    Rectangle dragRect;  // position of rubber band for dragging; null unless 
                         //    dragging is in progress.

    private Color hiliteColor = Color.white;  // Color used for marking
                         // drag rectangles and the current orbit.
                         // Set by checkHiliteColor().

    boolean doOrbits;   // Set to put the canvas into a mode where pressing or
                        // dragging the mouse on the picture shows the orbit of
                        // the selected point.
    private raltaTro.MandelbrotCanvas orbitsCanvas;
                                // When doOrbits is true, this is a pointer
                                // to the canvas from the mbOrbits program into
                                // which orbit values are to be written, and which
                                // can supply other information, such as the
                                // number of points in the orbit.
    boolean useLinesForOrbit;  // Set when the mouse is pressed with meta or
                        // control down, in orbits mode; passed on to the
                        // orbits canvas.
    private double orbitX, orbitY;  // Starting point of the orbit that is currently
                // displayed, in coordinates of the complex plane.
    private int orbitPoints;  // The number of points in the orbit that is currently
               // displayed.  If this is zero, no orbit is displayed.


    /**
     *  The constructor.  Create the component with image size and
     *  preferred size of 800-by-600.
     */
    public MandelbrotCanvas() {
        this(800,600);
    }

    /**
     *  Create a  MandelbrotCanvas for drawing an image of the Mandelbrot
     *  set on the screen.  Set up the default palette, and the default rendering
     *  style.
     *
     *@param  imageWidth     The canvas's preferred width, in pixels.  The full image has this width, and
     *                       horizontal scrolling will be used if the width specified in the preferred size
     *                       of the component is less than this width.
     *@param  imageHeight    The canvas's preferred height, in pixels.
     */
    public MandelbrotCanvas(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        setBackground(Color.lightGray);
        setPreferredSize(new Dimension(this.imageWidth,this.imageHeight));
        setOpaque(true);
        for (int i = 0; i < 250; i++)   // spectrum palette
            palette[i] = Color.getHSBColor(i/250.0f, 1f, 1f).getRGB();
        palette[250] = 0; // Black, for points in the Mandelbrot set.
        palette[251] = 0xFFFFFF; // White.
        palette[252] = Color.lightGray.getRGB(); // Light gray.
        xmin = -2.333;  // These are the default limits, which are
        xmax = 1;       //    adjusted to the image's aspect ratio
        ymin = -1.25;   //    by checkAspect().
        ymax = 1.25;

        // The default limits are adjusted to the image's ratio before being stored as history
        // entry 0.
        checkAspect();
        limitsHistory.addElement(new double[] {xmin,xmax,ymin,ymax});
        comp = new ColumnsMandComp();  // create standard computation object
        renderStyle = 1;  // default:  columns

        addMouseListener( new MouseAdapter() {
                   // Pressing and releasing the mouse without moving
                   // the mouse cause the picture to be zoomed.

               public void mousePressed(MouseEvent evt) {
                  dragging = false;
                  dragRect = null;
                  // In orbits mode, dragging is set on press so that both the drag and the release
                  // are handled as orbit selection rather than zooming.
                  if (doOrbits) {
                       dragging = true;
                       useLinesForOrbit = evt.isMetaDown() || evt.isControlDown();
                       doOrbit(evt.getX(), evt.getY(), useLinesForOrbit);
                  }
                  else {
                     // In AWT, isMetaDown() is also true for the right mouse button, so a right
                     // click or a control-click zooms out. Shift zooms without recentering.
                     zoomIn = ! ( evt.isMetaDown() || evt.isControlDown());
                     recenter = ! evt.isShiftDown();
                     startX = evt.getX();
                     startY = evt.getY();
                  }
               }
               public void mouseReleased(MouseEvent evt) {
                  if (dragging) {
                     dragging = false;
                     if (dragRect != null) {
                         // The repaint area extends 2 pixels beyond the band, because the second
                         // rectangle is drawn 1 pixel outside the first. This erases the band
                         // before the zoom replaces the picture.
                         repaint(dragRect.x-2,dragRect.y-2,
                                 dragRect.width+4,dragRect.height+4);
                         doZoomInOnRect(dragRect);
                         dragRect = null;
                     }
                  }
                  else {
                     if (doOrbits)
                        return;  // Drags do orbits.
                     // Coordinates are converted to image coordinates by adding the scroll
                     // offsets.
                     if (evt.getX() + hOffset < imageWidth && evt.getY() + vOffset < imageHeight) {
                           // Clicks outside the actual image do nothing.
                        if (zoomIn)
                           doZoom(evt.getX()+hOffset,evt.getY()+vOffset,0.5,recenter); // Zoom in.
                        else
                           doZoom(evt.getX()+hOffset,evt.getY()+vOffset,2.0,recenter); // Zoom out.
                     }
                  }
               }
           });

        addMouseMotionListener(new MouseMotionAdapter() {
               public void mouseDragged(MouseEvent evt) {
                  if (doOrbits) {
                      if (dragging)
                         doOrbit(evt.getX(), evt.getY(), useLinesForOrbit);
                      return;
                  }
                  int x = evt.getX();
                  int y = evt.getY();
                  // The point is clamped to both the visible component and the image, so the band
                  // never extends into the gray area beyond the image.
                  if (x < 0)   // Don't let excursion point exceed component
                     x = 0;    //   or image boundaries.
                  if (x > getWidth()-1)
                     x = getWidth()-1;
                  if (x > imageWidth-hOffset)
                     x = imageWidth-hOffset;
                  if (y < 0)
                     y = 0;
                  if (y > getHeight()-1)
                     y = getHeight()-1;
                  if (y > imageHeight-vOffset)
                     y = imageHeight-vOffset;
                  // Movement of at least 4 pixels in either direction turns a click into a drag.
                  // After that the drag state sticks until release, even if the mouse moves back
                  // near the start.
                  if ( dragging ||
                           Math.abs(startX - x) >= 4 ||
                           Math.abs(startY - y) >= 4 ) {
                     dragging = true;
                     // A band thinner than 3 pixels in either direction is removed, so releasing
                     // the mouse then does no zoom.
                     if (Math.abs(startX - x) < 3 || Math.abs(startY - y) < 3) {
                             // remove rubber band
                        if (dragRect != null) {
                           repaint(dragRect.x-2,dragRect.y-2,
                                   dragRect.width+4,dragRect.height+4);
                           dragRect = null;
                        }
                     }
                     else {  // draw rubber band around area between
                             // (startX,startY) and the point (x,y).
                        if (dragRect == null)
                           dragRect = new Rectangle();
                        repaint(dragRect.x-2,dragRect.y-2,
                                dragRect.width+4,dragRect.height+4);
                        int dx = Math.abs(x-startX);  // Width of rect.
                        int dy = Math.abs(y-startY);  // height of rect.
                        // Grows the smaller side so the rubber band has the image's aspect ratio.
                        // With an 800x600 image, a 100x100 drag becomes (int)(100*1.3333+0.499) =
                        // 133 by 100. No division by zero can happen here, because both sides are
                        // at least 3 at this point.
                        double aspect = ((double)imageWidth)/imageHeight;
                        double aspect2 = ((double)dx)/dy;
                        if (aspect > aspect2)
                           dx = (int)(dx * aspect/aspect2 + 0.499);
                        else if (aspect < aspect2)
                           dy = (int)(dy * aspect2/aspect + 0.499);
                        // Resetting to a zero-size rectangle at the start point and then adding
                        // the opposite corner normalizes drags toward the upper left, so width and
                        // height are never negative.
                        dragRect.setBounds(startX,startY,0,0);
                        dragRect.add(x > startX ? startX + dx : startX - dx,
                                         y > startY ? startY + dy : startY - dy);
                        repaint(dragRect.x-2,dragRect.y-2,
                                dragRect.width+4,dragRect.height+4);
                     }
                  }
               }
           });
    }

    /**
     *  While doOrbits is true, all mouse events are interpreted as showing
     *  the orbit of a point.  This is used in the mbOrbit2 program.
     */
    public void setDoOrbits(boolean doOrbits) {
        this.doOrbits = doOrbits;
    }

    /**
     *   Sets orbitsCanvas, which is the canvas for drawing orbits in the
     *  mbOrbits program.  When it is set, the point selected with the
     *  mouse is passed on to that canvas, which also supplies the number
     *  of points in the orbit.
     */
    public void setOrbitsCanvas(raltaTro.MandelbrotCanvas canvas) {
        orbitsCanvas = canvas;
    }

    /**
     *  Shows the orbit of a point.  The first point on the orbit is
     *  given by (x,y), where x and y are coordinates in the complex plane.
     *@param x  real part of the first point on the orbit.
     *@param y  imaginary part of the first point on the orbit.
     *@param n  the number of points on the orbit to plot.
     */
    public void showOrbit(double x, double y, int n) {
        orbitX = x;
        orbitY = y;
        orbitPoints = n;
        repaint();
    }

    final void doOrbit(int x, int y, boolean lines) {
         // Called by the mouse handlers to calculate and set orbitX, orbitY,
         //  and orbitPoints.  If orbitsCanvas is not null, the orbits
         //  canvas is also told to select the starting point.
        double cx = xmin + (x+hOffset) * (xmax - xmin) / imageWidth;
        // Pixel row 0 maps to ymax, because screen y grows downward while the imaginary part grows
        // upward.
        double cy = ymax - (y+vOffset) * (ymax - ymin) / imageHeight;
        orbitX = cx;
        orbitY = cy;
        // Without an orbits canvas, a fixed 100 points are shown.
        if (orbitsCanvas != null)
            orbitPoints = orbitsCanvas.getPointCount();
        else
            orbitPoints = 100;
        repaint();
        if (orbitsCanvas != null)
            orbitsCanvas.selectStartPoint(cx,cy,lines);
    }

    public JPanel getScrollPane() {  
               // Returns a scrolling pane that contains this canvas,
               // creating it the first time it is needed.
        if (scrollPane == null)
            scrollPane = new MBScrollPane(this);
        return scrollPane;
    }

    /**
     * Cancels any running computation and polls its state for up to 20 x 100 ms = 2 seconds. It
     * returns after that even if the computation is still running. An interrupt ends the wait
     * early.
     */
    private void forceStopDraw() {
        if (comp.isRunning()) {
            comp.cancel();
            int count = 0;
            try {
                while (count < 20 && comp.isRunning()) {
                    Thread.sleep(100);  // Waits up to .1*20 = 2 seconds for
                    count++;            // the computation to stop.
                }
            }
            catch (InterruptedException e) {
            }
        }
    }

    /**
     *  Change the size of the Mandelbrot set image.  Nothing is done
     *  if the indicated size is the current image size.  Otherwise, the
     *  current image is discarded, and drawing is restarted.
     */
    public void setCanvasSize(int width, int height) {
        if (width == imageWidth && height == imageHeight)
            return;
        // Stops the computation before the image and its size are replaced.
        forceStopDraw();
        OSI = null;
        imageHeight = height;
        imageWidth = width;
        // Re-widens the current limits to the new width/height ratio.
        checkAspect();
        setPreferredSize(new Dimension(width,height));
        // check() does nothing while OSI is null, so the image must exist before the scroll pane
        // is told about the new size.
        makeImage();
        if (scrollPane != null)
            scrollPane.check(true);
        doDraw();
    }

    /**
     * Only ever widens one dimension about its center, never shrinks, so the requested region
     * always stays visible. With the defaults and an 800x600 image, 3.333/2.5 = 1.3332 is just
     * under 1.3333, so x widens to about -2.33317..1.00017.
     */
    final void checkAspect() {   // check if xmin, xmax,... have correct ratio implied by aspect
      double width = xmax-xmin;
      double height = ymax-ymin;
      double aspectC = width/height;
      double aspectI = (double)imageWidth/imageHeight;
      if (aspectC < aspectI) {  // Expand aspect ratio in x-direction.
          width = width*aspectI/aspectC;
          double center = (xmax+xmin)/2;
          xmax = center + width/2;
          xmin = center - width/2;
      }
      else if (aspectC > aspectI) {  // Expand aspect ratio in y-direction.
          height = height*aspectC/aspectI;
          double center = (ymax+ymin)/2;
          ymax = center + height/2;
          ymin = center - height/2;
      }
    }
 
    /**
     * Order matters: the hilite color depends on selectedPalette, and installNewPalette() must
     * come last so the image picks up the new colors.
     */
    final void setPalette(int which) {
         // Set up one of the standard palettes and install it in the image.
        createPalette(which);
        checkHiliteColor();
        installNewPalette();
    }

    private void checkHiliteColor() {
            // Use red for the gray, alternating black/white and reverse gray
            // palettes.  Otherwise use light gray if the Mandelbrot set is
            // white, and white in all other cases.
       if (selectedPalette == 9  ||  selectedPalette == 10 || selectedPalette == 2 )
             hiliteColor = Color.RED;
       else if ( selectedMandelbrotColor == 2 )  // white
             hiliteColor = Color.lightGray;
       else
             hiliteColor = Color.WHITE;
    }

    private void createPalette(int which) {
            // Creates palette of one of the standard color scales.
            // The parameter determines which palette (values from 1-10).
            // This routine just fills in the entire palette; it does
            //  not install the palette into the image or refresh the image.
        paletteOffset = 0;
        // Component values stay within 0..249, which is a legal range for Color. An unknown value
        // of which falls through to the spectrum palette.
        for (int i = 0; i < 250; i++) {
            float x = i/250.0f;
            Color c;
            switch (which) {
                case 2: // gray
                    c = new Color(i,i,i);
                    break;
                case 3: // red
                    c = new Color(i,0,0);
                    break;
                case 4: // green
                    c = new Color(0,i,0);
                    break;
                case 5: // blue
                    c = new Color(0,0,i);
                    break;
                case 6: // yellow
                    c = new Color(i,i,0);
                    break;
                case 7: // green-red
                    c = new Color(i,250-i,0);
                    break;
                case 8: // red cyan
                    c = new Color(250-i,i,i);
                    break;
                case 9: // black white
                    c = (i%2 == 0) ? Color.WHITE : Color.BLACK ;
                    break;
                case 10: // reverse gray
                    c = new Color(250-i,250-i,250-i);
                    break;
                default: // standard:
                    c = Color.getHSBColor(x, 1f, 1f);
            }
            palette[i] = c.getRGB();
        }
    }

    private void installNewPalette() {
            // Install the contents of the palette array as the
            // active color palette for image.  Also repaint the Image.
            // Does nothing if image is currently null.
        if (OSI == null) // No image to apply palette to.
            return;
        WritableRaster wr = OSI.getRaster();
        // 8-bit indices with 253 map entries cover palette[0..252]: the 250 palette colors, the
        // Mandelbrot-set color, white and light gray. The scratch entries from 253 up are left out
        // of the color model. A transparent index of -1 means no entry is transparent.
        IndexColorModel cm = new IndexColorModel(8,253,palette,0,false,-1,DataBuffer.TYPE_BYTE);
        // Wraps the existing raster in a new image with the new color model. The stored pixel
        // indices stay the same, so only the colors change and nothing has to be recomputed.
        OSI = new BufferedImage(cm,wr,false,null);
        repaint();
    }

    public void setMandelbrotColor(int which) {
            // Select the color of the Mandelbrot set itself.
            // Value from 0 to 8; 0 is black (the default), and
            // successive values are white, gray, red, green,
            // blue, cyan, magenta, and yellow.  The value is
            // an index into mandelColors; selectedMandelbrotColor
            // is set to which+1.
        if (which < 0 || which >= mandelColors.length)
            return;
        // Callers pass 0-based indices, while selectedMandelbrotColor is stored 1-based, as the
        // menu uses it. An index out of range is ignored with no change.
        selectedMandelbrotColor = which+1;
        palette[250] = mandelColors[which].getRGB();
        checkHiliteColor();
        installNewPalette();
    }

    public int getRenderStyle() { return renderStyle; }
    public void setRenderStyle(int renderStyleIndex) {
        // Requests made while a computation is running, or for the current style, or outside 1..3
        // are ignored.
        if (comp.isRunning() || renderStyleIndex==renderStyle ||
                                    renderStyleIndex <1 || renderStyleIndex >3)
            return;
        renderStyle = renderStyleIndex;
        if (renderStyle == 1) // standard:
            comp = new ColumnsMandComp();
        else if (renderStyle == 2)
            comp = new ProgressiveBlocksMandComp();
        else if (renderStyle == 3)
            comp = new ProgressiveLinesMandComp();
    }

    public BufferedImage getImage() { return OSI; }  // used for saving
    public double getXmax() { return xmax; }
    public double getXmin() { return xmin; }
    public double getYmax() { return ymax; }
    public double getYmin() { return ymin; }
    
    /**
     *  Set the rectangle in the complex plane that is drawn on the image.
     *  This method calls doDraw() immediately.  That is, if computation
     *  is already in progress, it will be stopped, and will be restarted
     *  for the new limits.  The aspect ratio might be adjusted.  This
     *  method also keeps track of the new set of limits in the "History"
     *  list.
     *@param x1   The left edge of the rectange in the complex plane.
     *@param x2   The right edge of the rectange in the complex plane.
     *@param y1   The bottom edge of the rectange in the complex plane.
     *@param y2   The top edge of the rectange in the complex plane.
     */
    public void setLimits(double x1, double x2, double y1, double y2) {
        
        xmin = x1;
        xmax = x2;
        ymin = y1;
        ymax = y2;
        checkAspect();
        
        // Drops every entry after the current position before appending, so choosing new limits
        // after an Undo discards the Redo entries. The vector's size is always
        // currentLimitsInHistory+1 just before the new entry is added.
        limitsHistory.setSize(currentLimitsInHistory+1);
        limitsHistory.addElement(new double[] {xmin, xmax, ymin, ymax});
        currentLimitsInHistory++;
        if (currentLimitsInHistory > 0)
            controlMenu.enableItem(7);
        else
            controlMenu.disableItem(7);
        controlMenu.disableItem(8);
        if (orbitsCanvas != null)
           orbitsCanvas.setZoomRect(xmin,xmax,ymin,ymax);
        doDraw();
    }

    public void restoreDefaultLimits() { // Sets the limits back to the defaults.
        setLimits(-2.3333, 1.0, -1.25, 1.25);
    }

    // The following methods give information that will reproduce the
    //   current color settings.
    public int getSelectedMandelbrotColor() { return selectedMandelbrotColor; }
    public int getSelectedPalette() { return selectedPalette; }
    public boolean getStretchPalette() { return stretchPalette; }
    public int getSelectedIterations() { return selectedIterations; }

    public int getPaletteOffset() { return paletteOffset; }
    public synchronized void setPaletteOffset(int offset) {
        // This method does NOT cause the image to be refreshed.
        if (offset == paletteOffset || offset < 0 || offset >= 250)
            return;
        stopAnimation();
        // The rotation reads from the old array while it writes into a clone. A rotation done in
        // place would overwrite source entries before they were read.
        int[] old = palette;
        palette = palette.clone();
        // Rotates relative to the current offset, so palette[i] takes the entry that was at i-rot.
        // For example, going from offset 0 to offset 10 gives palette[10] = old[0] and palette[5]
        // = old[245].
        int rot = offset - paletteOffset;
        for (int i = 0; i < 250; i++) {
            int t = i - rot;
            if (t >= 250)
                t -= 250;
            else if (t < 0)
                t += 250;
            palette[i] = old[t];
        }
        paletteOffset = offset;
    }

    public void install(Example e) {
        // Installs mandelbrot picture described by e, and starts drawing it.
        stopDrawing(); // stop current picture
        stretchPalette = e.stretchPalette;
        paletteMenu.selectRadioItem(stretchPalette? 13 : 12);
        // An index outside 1..mandelColors.length falls back to 1, which is black.
        int colorIndex = (e.mandelbrotColorIndex <= 0 || e.mandelbrotColorIndex > mandelColors.length) ?
                             1 : e.mandelbrotColorIndex;
        mandelbrotColorMenu.selectRadioItem(colorIndex);
        selectedMandelbrotColor = colorIndex;
        palette[250] = mandelColors[colorIndex-1].getRGB();
        int p =  (e.paletteIndex <= 0 || e.paletteIndex > 10) ?
                             1 : e.paletteIndex;
        paletteMenu.selectRadioItem(p);
        // createPalette() resets paletteOffset to 0. The saved offset is therefore applied
        // afterwards as a rotation of the fresh palette.
        createPalette(p);
        selectedPalette = p;
        // An index outside the MaxIterations menu falls back to 3, which selects 1000 iterations.
        int its = (e.iterationsIndex <= 0 || e.iterationsIndex > iterationsMenu.getItemCount()) ?
                             3 : e.iterationsIndex;
        iterationsMenu.doCommand(its);
        iterationsMenu.selectRadioItem(its);
        checkHiliteColor();
        setPaletteOffset(e.paletteOffset);
        // setPaletteOffset() does not refresh the image, so the rotated palette is installed here.
        installNewPalette();
        // Setting the position to -1 makes setLimits() truncate the history to zero entries and
        // then add the example's limits at index 0. The loaded picture therefore starts a fresh
        // history, and Undo is disabled.
        currentLimitsInHistory = -1;
        setLimits(e.xmin, e.xmax, e.ymin, e.ymax);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The image is created lazily on the first paint, and its computation starts only if
        // allocation succeeded.
        if (OSI == null) {
            makeImage();
            if (OSI != null)
                comp.install(this,500);  // Start the computation for the new image.
        }
        // makeImage() leaves OSI null after an OutOfMemoryError, so a message is shown instead of
        // the picture.
        if (OSI == null) {
            g.setColor(Color.gray);
            g.fillRect(0,0,getWidth(),getHeight());
            g.setColor(new Color(255,200,200));
            g.drawString("OUT OF MEMORY.  Try a smaller image??", 20, 20);
            return;
        }
        g.setColor(Color.gray);  // Fill area outside of actual image with gray.
        if (imageWidth-hOffset < getWidth())
            g.fillRect(imageWidth-hOffset,0,getWidth()-imageWidth+hOffset,getHeight());
        if (imageHeight-vOffset < getHeight())
            g.fillRect(0,imageHeight-vOffset,imageWidth-hOffset,getHeight()-imageHeight-vOffset);
        g.drawImage(OSI,-hOffset,-vOffset,this);
        if (dragRect != null) {
                // Draw the rubber band in the hilite color, as the rectangle
                // itself plus a second rectangle 1 pixel larger on each side.
            g.setColor(hiliteColor);
            g.drawRect(dragRect.x,dragRect.y,dragRect.width,dragRect.height);
            g.drawRect(dragRect.x-1,dragRect.y-1,dragRect.width+2,dragRect.height+2);
        }
        if (orbitPoints > 0) {
             // Draw the orbit in hilite color
            g.setColor(hiliteColor);
            double cx = orbitX;
            double cy = orbitY;
            for (int i = 0; i < orbitPoints; i++) {
                if (cx >= xmin && cx <= xmax && cy >= ymin && cy <= ymax) {
                    // Adding 0.5 before truncating rounds to the nearest pixel, and the 4x4 oval
                    // is centered on that pixel.
                    int ix = (int)( ( (cx-xmin)/(xmax-xmin) ) * imageWidth + 0.5);
                    int iy = (int)( ( (ymax-cy)/(ymax-ymin) ) * imageHeight + 0.5);
                    g.fillOval(ix-hOffset-2,iy-vOffset-2,4,4);
                }
                // Iterates z = z*z + c with c equal to the start point, starting from z = c.
                // Points outside the current limits are not drawn, but the iteration still
                // continues past them.
                double nx = cx*cx - cy*cy + orbitX;
                cy = 2*cx*cy + orbitY;
                cx = nx;
                // Stops once either part exceeds 100 in absolute value. Otherwise the loop runs
                // for all orbitPoints steps.
                if ( Math.abs(cx) > 100 || Math.abs(cy) > 100 ) // orbit has gone to infinity
                     break;
            }
        }
    }

    private void makeImage() {
        OSI = null;
        try {
            IndexColorModel cm = new IndexColorModel(8,253,palette,0,false,-1,DataBuffer.TYPE_BYTE);
            OSI = new BufferedImage(imageWidth,imageHeight,BufferedImage.TYPE_BYTE_INDEXED,cm);
        }
        catch (OutOfMemoryError e) {
            OSI = null;
            return;
        }
        Graphics g = OSI.getGraphics();
        g.setColor(Color.lightGray);
        g.fillRect(0,0,imageWidth,imageHeight);
        g.dispose();
    }

    /**
     *  Begin the computation to draw a displayable image of the Mandelbrot
     *  set on this canvas.  Any previous drawing is stopped.
     */
    public synchronized void doDraw() {
        // Any running computation is stopped before the image is cleared and the computation is
        // restarted.
        forceStopDraw();
        if (OSI == null)
            makeImage();
        else {
            Graphics g = OSI.getGraphics();
            g.setColor(getBackground());
            g.fillRect(0,0,imageWidth,imageHeight); 
            g.dispose();
        }
        repaint();
        if (OSI != null)   // Start computation for new image.
            comp.install(this);
    }

    /**
     * Halt an existing drawing, if any, and leave an incomplete image.
     */
    public synchronized void stopDrawing() {
        comp.cancel();
        stopAnimation();
    }

    /**
     * gets the maximum number of iterations that will be tried for any picture element.
     */
    public int getMaxIterations() {
        return maxIterations;
    }

    /**
     * Sets how many iterations will be done in the process of generating the picture.
     */
    public void setMaxIterations(int maxIt) {
        maxIterations = maxIt;
    }

    /**
     * Data can be drawn onto the image in any order.  When new data is obtained, this
     * method should be called to repaint the affected part of the screen.
     */
    public void newData(int left, int top, int width, int height) {
        // Converts image coordinates to component coordinates by subtracting the scroll offsets.
        repaint(left-hOffset,top-vOffset,width,height);
    }

    // -------------------------------------------------------------------------------

    /**
     * Returns true if a computation of the image is currently in progress.
     */
    public boolean isRunning() {
        return comp.isRunning();
    }

    /**
     * Called just before data is first generated to the image.  This method sets up the
     * controls to put them into a state that's appropriate while drawing is proceeding.
     */
    public void startedRunning() {
        // While a picture is being computed, this disables Save PNG Image (3) and Start Drawing
        // (1), enables Stop Drawing (2), and disables the Duplicate/Stretch Palette items (12, 13)
        // together with the iterations and render menus.
        fileMenu.disableItem(3);
        controlMenu.disableItem(1);
        controlMenu.enableItem(2);
        paletteMenu.disableItem(12);
        paletteMenu.disableItem(13);
        renderMenu.setEnabled(false);
        iterationsMenu.setEnabled(false);
    }

    /**
     * Called just after data is generated to the image.  This method sets up the
     * controls to put them into a state that's appropriate after drawing has ended.
     */
    public void doneRunning() {
        fileMenu.enableItem(3);
        controlMenu.enableItem(1);
        controlMenu.disableItem(2);
        paletteMenu.enableItem(12);
        paletteMenu.enableItem(13);
        renderMenu.setEnabled(true);
        iterationsMenu.setEnabled(true);
    }

    // ---------- Zooming --------------------------------------------------------------

    /**
     * Zoom in (value factor < 1) or out (factor > 1) around the center
     * of the current display.
     */
    public void doZoom(double factor) {
        doZoom(imageWidth/2,imageHeight/2,factor,false);
    }

    /**
     * px,py are image pixels and factor scales the width and height of the region: 0.5 zooms in
     * and 2 zooms out.
     */
    final void doZoom(int px, int py, double factor, boolean recenter) {
         // Called by mouse click handler to zoom image.  px,py is the image,
         // not display, coordinates of the center of zoom.  factor is the
         // zoom factor, and recenter indicates whether the zoom will center
         // on this point in the zoomed image or not.
        double cx = xmin+px*(xmax-xmin)/imageWidth;
        double cy = ymax-py*(ymax-ymin)/imageHeight;
        double facw = (xmax-xmin)*factor;
        double fach = (ymax-ymin)*factor;
        double pixelw = facw/imageWidth;
        double pixelh = fach/imageHeight;
        double x1;
        double y1;
        // The clicked point becomes the center. For limits -2..2 on an 800-pixel-wide image, a
        // click at px=200 with factor 0.5 gives cx=-1 and new limits -2..0.
        if (recenter) {
            x1 = cx - facw/2;  // left edge of image
            y1 = cy + fach/2;  // top edge of image
        }
        else {
            // Keeps the clicked point under the same pixel. In the same example, pixelw=0.0025 and
            // x1=-1-200*0.0025=-1.5, giving -1.5..0.5, where pixel 200 still maps to -1.
            x1 = cx - px*pixelw; // left edge of image
            y1 = cy + py*pixelh; // top edge of image
        }
        setLimits(x1,x1+facw,y1-fach,y1);
    }

    final void doZoomInOnRect(Rectangle rect) {
           // Zoom in on the rectangular of interest identified by rect.
           // This cancels the current computation, if any.  (Is called
           // by the mouse listener after the user releases the mouse during
           // a drag operation.)
       double pixelw = (xmax-xmin)/imageWidth;
       double pixelh = (ymax-ymin)/imageHeight;
       // The rectangle is in component coordinates, so the offsets are added to get image pixels.
       // Its aspect already matches the image from the drag handling, so checkAspect() has little
       // to adjust.
       double left = xmin + pixelw*(rect.x+hOffset);
       double top = ymax - pixelh*(rect.y+vOffset);
       setLimits(left, left + pixelw*rect.width, top - pixelh*rect.height, top);
    }

    // --------------------- Methods implementing palette rotation animator --------

    final synchronized void startAnimation() {
          // Start animator running palette colors, and change menu to reflect this.
        if (OSI == null || (animator != null && animator.isRunning()))
            return;
        // Fires every 50 ms, which is 20 rotations per second. A Swing Timer runs its action on
        // the event dispatch thread.
        animator = new Timer(50, new ActionListener() {
                     public void actionPerformed(ActionEvent evt) {
                         rotatePalette();
                     }
                  });
        paletteMenu.setItemName(15,"Stop Palette Animation");
        animator.start();
    }
    
    final synchronized void stopAnimation() {
          // If animator is running, stop it, and change menu to reflect this.
        if (animator == null)
            return;
        // animator is set to null after stopping, and the palette menu's start/stop toggle relies
        // on that null test.
        paletteMenu.setItemName(15,"Start Palette Animation");
        animator.stop();
        animator = null;
    }

    /**
     * Shifts palette[0..249] down by cycleLength places and wraps the first entries around to the
     * top. paletteOffset decreases by the same amount modulo 250, which keeps it matching what
     * setPaletteOffset() would produce. For example, offset 0 with a non-spectrum palette becomes
     * 247.
     */
    private void rotatePalette() {
          //  Rotate the current palette colors.
        int cycleLength = (selectedPalette == 1)? 1 : 3; // Rotates by 1 spot in the spectrum
                    // palette, or by 3 spots in the other palettes.
        int n = paletteOffset - cycleLength;  // Move the values with these indices to
                                         //    lower indices, wrapping around to top.
        if (n < 0)
            n += 250;
        if (n >= 250)
            n -= 250;
        paletteOffset = n;
        // Saves the entries that are about to be overwritten in the scratch slots 253..255 before
        // the shift. The array has 260 entries, which leaves room for the largest cycleLength of
        // 3.
        for (int i = 0; i < cycleLength; i++)
            palette[253+i] = palette[i];
        for (int i = 0; i < 250 - cycleLength; i++)
            palette[i] = palette[i+cycleLength];
        for (int i = 250-cycleLength; i < 250; i++)
            palette[i] = palette[i+cycleLength+3];
        installNewPalette();
    }

    //----------------------Implementing File Menu --------------------------------------

    public void doSave() {
          // Implements "Save" command in "File" menu
       if (fileDialog == null) {
           fileDialog = new JFileChooser(".");
       }
       fileDialog.setSelectedFile(new File("mandelbrot.params"));
       fileDialog.setDialogTitle("Save Current Parameters to File");
       int action = fileDialog.showSaveDialog(this);
       if (action != JFileChooser.APPROVE_OPTION)  // User canceled or clicked the dialog's close box.
            return;
       File selectedFile = fileDialog.getSelectedFile();
       if (selectedFile.exists()) {  // Ask the user whether to replace the file.
          int response = JOptionPane.showConfirmDialog( this,
              "The file \"" + selectedFile.getName()
              + "\" already exists.\nDo you want to replace it?", 
              "Confirm Save", JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE);
          if (response == JOptionPane.NO_OPTION)
             return;  // User does not want to replace the file.
       }
       try (PrintWriter out = new PrintWriter(new FileWriter(selectedFile))) {
          // A PrintWriter never throws on write errors, so checkError() is the only way failures
          // show up. The file format is a header line, then xmin, xmax, ymin, ymax, then palette,
          // Mandelbrot color, iterations index, palette offset and stretch flag (1 or 0), one
          // value per line. doOpen() reads them in this same order.
          out.println("%MBJava 1.0 -- File created " + new Date());
          if (out.checkError())
             throw new IOException("Unable write to the file.");
          out.println(xmin);
          out.println(xmax);
          out.println(ymin);
          out.println(ymax);

             // Color and iteration settings.
          out.println(selectedPalette);
          out.println(selectedMandelbrotColor);
          out.println(selectedIterations);
          out.println(paletteOffset);
          out.println(stretchPalette ? 1 : 0);
          if (out.checkError())
             throw new IOException("Error occurred after some data was written.");
       }
       catch (Exception e) {
          JOptionPane.showMessageDialog(this,"Sorry, but an error occurred while trying to save the data:\n" + e);
       }
    }

    public void doOpen() {
          // Implements "Open" command in "File" menu
       if (fileDialog == null) {
             fileDialog = new JFileChooser(".");
       }
       fileDialog.setDialogTitle("Read Parameters from File");
       fileDialog.setSelectedFile(null);
       int action = fileDialog.showOpenDialog(this);
       if (action != JFileChooser.APPROVE_OPTION)  // User canceled or clicked the dialog's close box.
            return;
       File selectedFile = fileDialog.getSelectedFile();
       Example ex = new Example();
       BufferedReader in;
       try {
          in = new BufferedReader(new FileReader(selectedFile));
       }
       catch (Exception e) {
          JOptionPane.showMessageDialog(this,"Sorry, but an error occurred while trying to open the file:\n" + e);
          return;
       }
       try (in) {
          String line = in.readLine();
          // The header line is optional on reading. A file that starts directly with xmin is also
          // accepted.
          if ( line.startsWith("%MBJava") )
              line = in.readLine();
          ex.xmin = Double.parseDouble(line);
          ex.xmax = Double.parseDouble(in.readLine());
          ex.ymin = Double.parseDouble(in.readLine());
          ex.ymax = Double.parseDouble(in.readLine());
          // Limits must lie within -100..100 and each maximum must be greater than its minimum.
          // Otherwise nothing is installed and an error message is shown.
          if (ex.xmin < -100 || ex.xmax > 100 || ex.ymin < -100 || ex.ymax > 100
                    || ex.xmax <= ex.xmin || ex.ymax <= ex.ymin )
              throw new Exception("Illegal values found in file for xmin, xmax, ymin, ymax."); // some safety checking
          // The color and iteration lines may be missing or unparsable. Fields read before the
          // failure keep their values, and the rest keep the values the new Example started with.
          try {
             ex.paletteIndex = Integer.parseInt(in.readLine());
             ex.mandelbrotColorIndex = Integer.parseInt(in.readLine());
             ex.iterationsIndex = Integer.parseInt(in.readLine());
             ex.paletteOffset = Integer.parseInt(in.readLine());
             ex.stretchPalette = ( Integer.parseInt(in.readLine()) == 1 );
          }
          catch (NullPointerException e) {
              // ignore missing or bad color data
          }
          catch (NumberFormatException e) {
          }
          install(ex);
       }
       catch (Exception e) {
          JOptionPane.showMessageDialog(this,"Sorry, but an error occurred while trying to write the data:\n" + e);
       }
    }

    public void doSavePNG() {
          // Implements command in "File" menu for saving PNG image file
       if (fileDialog == null) {
             fileDialog = new JFileChooser(".");
       }
       fileDialog.setSelectedFile(new File( fileDialog.getSelectedFile(), "mandelbrot.png"));
       fileDialog.setDialogTitle("Save PNG Image");
       int action = fileDialog.showSaveDialog(this);
       if (action != JFileChooser.APPROVE_OPTION)  // User canceled or clicked the dialog's close box.
            return;
       File selectedFile = fileDialog.getSelectedFile();
       if (selectedFile.exists()) {  // Ask the user whether to replace the file.
          int response = JOptionPane.showConfirmDialog( this,
              "The file \"" + selectedFile.getName()
              + "\" already exists.\nDo you want to replace it?", 
              "Confirm Save", JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE);
          if (response == JOptionPane.NO_OPTION)
             return;  // User does not want to replace the file.
       }
       try {
          // ImageIO.write() returns false when no PNG writer is available, rather than throwing.
          if ( ! ImageIO.write(getImage(),"PNG",selectedFile) ) {
              JOptionPane.showMessageDialog(this,"Sorry, but the PNG image format is not available\non this system.  Image cannot be saved.");
          }
       }
       catch (Exception e) {
          JOptionPane.showMessageDialog(this,"Sorry, but an error occurred while trying to save the image:\n" + e);
       }
    }
    /**
     * Walks up the parent chain to the enclosing Frame. It does nothing if there is none.
     */
    final void disposeParentFrame() {   // Used by the "Quit" and "Close" menu commands
       Component p = getParent();
       while (p != null && ! (p instanceof Frame) )
          p = p.getParent();
       if (p != null)
          ((Frame)p).dispose();
    }

    /**
     *  This class is a pseudo-scrolling pane that contains the MandelbrotCanvas
     *  as its only component and that handles scrolling by putting scroll bars
     *  around the canvas.  It is similar the JScrollPane, but the scrolling
     *  behavior is much simpler.  In particular, the MBScrollPane is intended
     *  only for use with the MandelbrotCanvas, and will not work with other
     *  types of components.
     */
    static class MBScrollPane extends JPanel implements AdjustmentListener {

        final private MandelbrotCanvas canvas;  // The component on which this is a scrolling pane.

        JScrollBar hScroll, vScroll;  // The scroll bars that let the user
                                   // independently view different parts
                                   // of the image (when the image does not
                                   // fit on the screen).  These scrollbars
                                   // might not actually be in use; one or
                                   // both of them can be removed from the
                                   // layout, making this a little more complex.

        int oldWidth, oldHeight;  // Size of previous panel.  hScroll is visible iff getWidth() < imageWidth

        boolean hScrollerShown;   // Is hScroll in use?
        boolean vScrollerShown;   // Is vScroll in use?

        public MBScrollPane(MandelbrotCanvas canvas) {
            this.canvas = canvas;
            setLayout(new BorderLayout());
            add(canvas, BorderLayout.CENTER);
            hScroll = new JScrollBar(JScrollBar.HORIZONTAL);
            hScroll.addAdjustmentListener(this);
            vScroll = new JScrollBar(JScrollBar.VERTICAL);
            vScroll.addAdjustmentListener(this);
            // Resizing the pane re-evaluates the scroll bars, but only when the size has actually
            // changed.
            addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent evt) {
                     check(false); 
                }
            });
        }

        /**
         * Scroll bars are added or removed only when the need for them changes. An offset is reset
         * to 0 whenever its bar is hidden.
         */
        public void check(boolean force) {
                   // Called when size of this panel is being changed,
                   // and also when size of canvas is being changed.
                   // This routine calls setValues() to set the scrollbar
                   // to reflect the relative sizes of this panel and the
                   // image.  If the parameter "force" is true, the
                   // check is performed whether or not the size of
                   // the panel has actually changed.
            if (canvas.OSI == null)  // Image does not exist; nothing is done.
               return;
            if ( ! ( force || oldWidth != getWidth() || oldHeight != getHeight()) )
               return;
            boolean changed = false;
            int width = getWidth();
            boolean needhScroll = width < canvas.imageWidth;
            if ( needhScroll != hScrollerShown ) {  // Should the horizontal scroll bar be shown?
                if (needhScroll)
                    add(hScroll, BorderLayout.SOUTH);
                else
                    remove(hScroll);
                changed = true;
                hScrollerShown = needhScroll;
            }
            int height = getHeight();
            boolean needvScroll = height < canvas.imageHeight;
            if ( needvScroll != vScrollerShown ) {  // Should the vertical scroll bar be shown?
                if (needvScroll)
                   add(vScroll, BorderLayout.EAST);
                else
                   remove(vScroll);
                changed = true;
                vScrollerShown = needvScroll;
            }
            // Layout is redone only when a bar was added or removed.
            if (changed) {
                canvas.invalidate();
                validate();
            }
            int hVal;
            if (hScrollerShown) {
                hVal = canvas.hOffset;
                // Pulls the offset back so the view never runs past the right edge of the image.
                // For example, an 800-wide image in a 600-wide canvas at offset 300 leaves 500
                // pixels visible, so the offset becomes 200.
                if (canvas.imageWidth - canvas.hOffset < canvas.getWidth()) {
                    hVal = canvas.imageWidth - canvas.getWidth();
                    canvas.hOffset = hVal;
                }
                // The arguments are value, visible extent, minimum and maximum. With the extent
                // equal to the canvas width, the value can range from 0 to imageWidth-canvas
                // width.
                hScroll.setValues( hVal, canvas.getWidth(), 0, canvas.imageWidth );
                // One block step leaves 10 pixels of the previous view still visible.
                hScroll.setBlockIncrement( canvas.getWidth() - 10 );
            }
            else
                canvas.hOffset = 0;
            int vVal;
            if (vScrollerShown) {
                vVal = canvas.vOffset;
                if (canvas.imageHeight - canvas.vOffset < canvas.getHeight()) {
                    vVal = canvas.imageHeight - canvas.getHeight();
                    canvas.vOffset = vVal;
                }
                vScroll.setValues( vVal, canvas.getHeight(), 0, canvas.imageHeight );
                vScroll.setBlockIncrement( canvas.getHeight() - 10 );
            }
            else
                canvas.vOffset = 0;
            oldWidth = width;
            oldHeight = height;
            canvas.repaint();
         }

        public void adjustmentValueChanged(AdjustmentEvent evt) {
            if (hScrollerShown)
                canvas.hOffset = hScroll.getValue();
            else
                canvas.hOffset = 0;
            if (vScrollerShown)
                canvas.vOffset = vScroll.getValue();
            else
                canvas.vOffset = 0;
            canvas.repaint();
        }

    }  // end inline class MBScrollPane

    // --------------------------------- The following variables and
    //          methods initialize the menu groups -------------------------

       // Define the inner class objects that define the
       // menu groups.  The menu groups are accessed from methods of
       // MandelbrotCanvas, but they are set up as objects in their own
       // right.

    private xMenu fileMenu = new xMenu("File") {
                      // inner class defining "File" menu.
                      // These menu commands can be used to save
                      // the parameters that define the current image,
                      // so that it can be reconstructed later.
       protected void create() {
          add("Save Param File...", "control S");
          add("Open Param File...", "control O");
          add("Save PNG Image...", "control G");
          addSeparator();
          add("Quit", "control Q");
       }
       protected void doCommand(int which) {
          // Item numbers count separators as positions, so Quit is 5 because the separator takes
          // position 4. The same numbering is used for enableItem() and disableItem().
          if (which == 5) {
             disposeParentFrame();
          }
          else if (which == 1) {
             doSave();
          }
          else if (which == 2) {
             doOpen();
          }
          else if (which == 3) {
             doSavePNG();
          }
       }
    };

    private xMenu canvasSizeMenu = new xMenu("ImageSize") {
             // Changes size of canvas/image.
        protected void create() {
            add("Current Window Size", "control 0");
            add("160x128", "control 1");
            add("320x256", "control 2");
            add("512x384", "control 3");
            add("640x480", "control 4");
            add("800x600", "control 5");
            add("1024x768", "control 6");
            add("1280x1024", "control 7");
            add("1600x1200", "control 8");
            add("1280x960");
            add("1280x854");
        }
        protected void doCommand(int which) {
            switch (which) {
                case 1:
                    // The size of the scroll pane is used when there is one, because the canvas
                    // itself has the image's size.
                    if (scrollPane != null)
                       setCanvasSize(scrollPane.getWidth(),scrollPane.getHeight());
                    else
                       setCanvasSize(getWidth(),getHeight());
                    break;
                case 2:
                    setCanvasSize(160,128);
                    break;
                case 3:
                    setCanvasSize(320,256);
                    break;
                case 4:
                    setCanvasSize(512,384);
                    break;
                case 5:
                    setCanvasSize(640,480);
                    break;
                case 6:
                    setCanvasSize(800,600);
                    break;
                case 7:
                    setCanvasSize(1024,768);
                    break;
                case 8:
                    setCanvasSize(1280,1024);
                    break;
                case 9:
                    setCanvasSize(1600,1200);
                    break;
                case 10:
                    setCanvasSize(1280,960);
                    break;
                case 11:
                    setCanvasSize(1280,854);
                    break;
            }
        }
    };

    private xMenu controlMenu = new xMenu("Control") {
           // inner class defining "Control" menu, which controls
           // the calculation process and movement within the
           // complex plane
       
       protected void create() {
          add("Start Drawing", "control D");
          add("Stop Drawing", "control X");
          addSeparator();
          add("Zoom In", "control I");
          add("Zoom Out", "shift control I");
          add("Restore All Defaults", "control R");
          add("Undo Change of Limits", "control Z");
          add("Redo Change of Limits", "shift control Z");
          add("Restore Default Limits");
          add("Show Limits", "control L");
          disableItem(7);
          disableItem(8);
       }
       
       protected void doCommand(int which) {
          if (which == 1) {
             doDraw();
          }
          else if (which == 2) {
             stopDrawing();
          }
          else if (which == 4) {
             doZoom(0.5);
          }
          else if (which == 5) {
             doZoom(2);
          }
          else if (which == 6) {
             install( new Example() );  // Restore all defaults
          }
          else if (which == 7) {
             // Undo only moves the position back and never truncates the history, so Redo can
             // return to later entries. It bypasses setLimits(), so no new history entry is made.
             if (currentLimitsInHistory > 0) {
                currentLimitsInHistory--;
                if ( currentLimitsInHistory == 0 )
                    disableItem(7);
                enableItem(8);
                double[] limits = (double[])( limitsHistory.elementAt(currentLimitsInHistory) );
                xmin = limits[0];
                xmax = limits[1];
                ymin = limits[2];
                ymax = limits[3];
                checkAspect();
                doDraw();
             }
          }
          else if (which == 8) {
             // Redo is possible only while later entries exist. The item is disabled again on
             // reaching the last entry.
             if (currentLimitsInHistory < limitsHistory.size()-1) {
                currentLimitsInHistory++;
                if ( currentLimitsInHistory == limitsHistory.size()-1 )
                    disableItem(8);
                enableItem(7);
                double[] limits = (double[])( limitsHistory.elementAt(currentLimitsInHistory) );
                xmin = limits[0];
                xmax = limits[1];
                ymin = limits[2];
                ymax = limits[3];
                checkAspect();
                doDraw();
             }
          }
          else if (which == 9) {
             restoreDefaultLimits();
          }
          else if (which == 10) {
             JOptionPane.showMessageDialog(this, "Current limits:\n\n"
                       + "   xmin = " + getXmin() + "\n"
                       + "   xmax = " + getXmax() + "\n"
                       + "   ymin = " + getYmin() + "\n"
                       + "   ymax = " + getYmax() + "\n"
                   );
          }
          else if (which == 12) {  // The "Close" command, added by createMenus().
              disposeParentFrame();
          }
       }
    };

    private xMenu iterationsMenu = new xMenu("MaxIterations") {
                            // creates menu for setting max iterations
          private int[] values; // Values used for max iterations options
          
          public void create() {
             values = new int[] { 250, 500, 1000, 1500, 2000, 2500, 3000, 4000, 5000,
                                  7500, 10000, 15000, 20000, 25000, 35000, 50000, 75000, 100000 };
             String[] itNums = new String[values.length];
             for (int i = 0; i < values.length; i++)
                itNums[i] = "" + values[i];
             addRadioGroup(itNums, 0); // select default
          }
          
          public void doCommand(int which) {
             selectedIterations = which;
             // which is 1-based, so item 3 selects values[2], which is 1000 iterations.
             setMaxIterations(values[which-1]);
          }
       };

    private xMenu renderMenu = new xMenu("RenderType") {
                            // set computation method
          
          public void create() {
             addRadioGroup( new String[] { "Column-by-Column", "Progressive (Blocks)",
                                      "Progressive (Lines)" }, 0); // select default
          }
          
          public void doCommand(int which) {
             selectedRenderType = which;
             setRenderStyle( which );
          }
       };

    private xMenu mandelbrotColorMenu = new xMenu("MandelbrotColor") {
                     // sets color of Mandelbrot set region

       public void create() {
          addRadioGroup( new String[] {"Black", "White", "Gray", "Red", "Green", "Blue",
                                       "Cyan", "Magenta", "Yellow" }, 0); // select the default
       }
       
       public void doCommand(int which) {
          selectedMandelbrotColor = which;
          setMandelbrotColor( which - 1 );
       }
       
    };	

    private xMenu paletteMenu = new xMenu("Palette") {
                            // creates the color-picker menu
       
       public void create() {
          addRadioGroup(new String[] { "Spectrum", "GrayScale", "RedScale",
                                "GreenScale", "BlueScale", "YellowScale", "Green-to-Red",
                                "Red-to-Cyan", "Alernating Black/White", "Reverse Gray Scale" },
                               0);  // select the default
          ((JMenuItem)getMenuComponent(0)).setAccelerator(KeyStroke.getKeyStroke("control E"));
          addSeparator();
          addRadioGroup(new String[] { "Duplicate Palette", "Stretch Palette" }, 0);
          addSeparator();
          add("Start Palette Animation");
          add("Restore Palette");
       }
       
       public void doCommand(int which) {
          // Choosing a palette rebuilds it and resets any rotation. The Duplicate and Stretch
          // items (12, 13) only set the flag and do not redraw.
          if (which <= 10) { // a palette command
             selectedPalette = which;
             setPalette(which);
          }
          else if (which == 12) { // Duplicate Palette
             stretchPalette = false;
          }
          else if (which == 13) { // Stretch palette
             stretchPalette = true;
          }
          else if (which == 15) { //  Start or stop animating the palette colors:
             synchronized(this) {
                if (animator != null)
                    stopAnimation();
                else
                    startAnimation();
             }
          }
          else if (which == 16) { // Restore the original palette after changing its offset
             setPalette(selectedPalette);
          }
       }
    }; // end of inner class definition PaletteMenu

    /**
     * This creates a menu bar containing the Control, MaxIterations,
     * Palette and RenderType menus.  This is a public method so that it
     * could be accessed if "MandelbrotCanvas" is used as a component in
     * another program.
     *
     *@param isApplet   true if this program is being run as an applet
     *@param addClose   true if a "Close" command is to be added to the "Control" menu;
     *                   ignored when isApplet is true
     */
    public JMenuBar createMenus(boolean isApplet, boolean addClose) {   // method for the parent
                                                                    //    Frame to get the menu bar for this canvas.
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(controlMenu);
        // Adds a separator at position 11 and Close at position 12, which is the number Control's
        // doCommand() handles.
        if (!isApplet && addClose) {
            controlMenu.addSeparator();
            controlMenu.add("Close", "control W");

        }
        menuBar.add(iterationsMenu);
        menuBar.add(paletteMenu);
        menuBar.add(renderMenu);
        return menuBar;
    }
}
