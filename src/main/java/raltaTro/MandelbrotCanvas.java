package raltaTro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class draws a picture of the Mandelbrot set
 * and also allows the user to select a point, and then draws the orbit 
 * of that point, a series of iterations of the function z=z*z + c, for
 * complex constant c.  (see
 * MandelbrotOrbits class for an explanation of why this is done.)
 */


public class MandelbrotCanvas extends JPanel implements ActionListener, ChangeListener {

    //  ---------  instance variables  --------------
    
    private BufferedImage OSI;   // Drawing surface
    int imageWidth;                // width of drawing area, in pixels
    int imageHeight;               // height of drawing area, in pixels
    
    private MandComp comp;      // the object that does the hard work
    
    private int[] palette = new int[260];  // color palette for the fractal image
    
    double xmin, xmax, ymin, ymax;   // limits of complex plane on the border of the window
    
    private int maxIterations = 250;   // iteration limit used for drawing fractal
    int pointsOnOrbit = 120;  // current number of points on orbits
    private int orbitLines = 50;  // number of orbits for one starting line
    
    boolean dragging;    // set to true while the user is dragging out a line
    int startX,startY;   // coordinates of start of drag, in pixels
    int endX,endY;       // coordinates of end point of drag, in pixels
    
    double X,Y;          // selected complex point, as obtained from startX,startY
    
    private static final int NO_ORBIT = 0, 
    POINT_ORBIT = 1, 
    LINE_ORBIT = 2,
    MULTI_ORBIT = 3;  // values for orbitType
    int orbitType = NO_ORBIT;  // what kind of orbit, if any, is currently being displayed;
    
    Vector orbitData = new Vector();  // data used to draw orbit.
    // for POINT_ORBIT and LINE_ORBIT, this is a Vector of Points.
    // For MULTI_ORBIT, it's a Vector of Vectors of Points, 
    // one vector for each iteration step. 
    
    private Color[] orbitPalette;  // the color palette used for colors of orbits
    
    //  --------------------------------  GUI components --------------------------
    
    private JTextField xInput;     // For reading x-coord of starting point of orbit, from user.
    private JTextField yInput;     // For reading y-coord of starting point of orbit, from user.
    
    private JSlider pointCountSlider; // for selecting number of iterations for orbits (up to 1000).
    
    private JButton setButton;    // When pressed, sets coordinates of start of orbit to coords read from
    // xInput and yInput.
    
    mb2.MandelbrotCanvas zoomCanvas;  // A MandelbrotCanvas, displayed in some other window,
                                   // which can show the same orbits
                                   // as this window.
    
    
    //  --------------------------------  Constructors -----------------------------------
    
    
    /**
     * Creates a MandelbrotCanvas with width 800 and height 600.
     */
    public MandelbrotCanvas() {
        this(800,600);
    }
    
    /**
     * Create a MandelbrotCanvas with a specified width and height.
     */
    public MandelbrotCanvas(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        setBackground(Color.lightGray);
        setPreferredSize(new Dimension(imageWidth,imageHeight));
        setOpaque(true);
        
        // The loop fills indices 0..249 with grays from 125 (i=0) to 249 (i=249).
        for (int i = 0; i < 250; i++)
            palette[i] = new Color(125+i/2,125+i/2,125+i/2).getRGB();  // a gray-scale palette for the fractal
        // Indices 250..252 hold the fixed colors. makeImage builds a 253-entry color model, so
        // entries 253..259 are never used.
        palette[250] = 0x000000;  // black
        palette[251] = 0xFFFFFF;  // white
        palette[252] = Color.lightGray.getRGB();
        
        orbitPalette = new Color[250]; // A color palette used for colors of the orbit points.
        // The hue goes from 0 up to 0.9*249/250 ≈ 0.896, so the last color stops short of red
        // again.
        for (int i = 0; i < 250; i++)  // The hue runs from red through
            // orange, yellow, green, cyan, blue
            // and violet, (almost) back to red.
            orbitPalette[i] = Color.getHSBColor(0.9F*i/250,0.7F,1F);
        
        // These default limits are repeated in paintComponent; keep both copies the same.
        xmin = -2.333;
        xmax = 1.200;
        ymin = -1.250;
        ymax = 1.250;
        
        // With the 720x540 window, x spans 3.533 and y spans 2.5, a ratio of about 1.413, which is
        // more than 4:3. So y is widened to about 2.65, giving roughly -1.325..1.325.
        checkAspect();  // the limits will be adjusted, if necessary, so that
        // the aspect ratio matches width,height.
        
        comp = new ColumnsMandComp();  // Object that does the hard work of
        // computing the image.
        
        xInput = new JTextField(10);  // GUI components and listeners for control panel
        yInput = new JTextField(10);
        pointCountSlider = new JSlider(1, 1000, pointsOnOrbit);
        setButton = new JButton("Set");
        xInput.addActionListener(this);
        yInput.addActionListener(this);
        pointCountSlider.addChangeListener(this);
        setButton.addActionListener(this);
        
        
        addMouseListener(new MouseAdapter() {  // user can select starting point for orbit by clicking or dragging
            public void mousePressed(MouseEvent e) {
                dragging = false;
                startX = endX = e.getX();
                startY = endY = e.getY();
                // Maps the pixel to the complex plane. Pixel x=0 gives xmin and x=imageWidth gives
                // xmax. Y is flipped because pixel y grows downward, so row 0 gives ymax.
                X = xmin + startX*(xmax - xmin)/imageWidth;
                Y = ymax - startY*(ymax - ymin)/imageHeight;
                // Control/meta is tested first, so control-shift gives a line orbit, not a
                // multi-orbit.
                if (e.isControlDown() || e.isMetaDown()) {  // record which modifier was used, and prepare for
                    // a possible drag operation (shift or alt key)
                    orbitType = LINE_ORBIT;   // simple click with control key
                    setXYInputs(startX,startY);
                }   
                else if (e.isAltDown() || e.isShiftDown()) {
                    orbitType = MULTI_ORBIT;  // open a multiple orbits preview.
                    dragging = true;
                    if (zoomCanvas != null)
                        zoomCanvas.showOrbit(0,0,0);  // empty display until user stops dragging
                }
                else {
                    orbitType = POINT_ORBIT;  // simple click without modifier
                    setXYInputs(startX,startY);
                }
                // An empty orbitData is the signal for drawOrbits to rebuild the data on the next
                // paint.
                orbitData.setSize(0);  // delete current data to get ready for new data
                repaint();
                if (zoomCanvas != null) {
                    if (orbitType == MULTI_ORBIT)
                        zoomCanvas.showOrbit(0,0,0);  // empty display until user stops dragging
                    else
                        zoomCanvas.showOrbit(X,Y,pointsOnOrbit);
                }
            }
            public void mouseReleased(MouseEvent e) {  // user has completed multiple-orbit drag,
                // stop drag and set new values
                if (! dragging)
                    return;
                dragging = false;
                endX = e.getX();
                endY = e.getY();
                // A release within one pixel of the press counts as a click, so no multi-orbit is
                // drawn.
                if (Math.abs(startX-endX) < 2 && Math.abs(startY-endY) < 2) {
                    orbitType = NO_ORBIT;
                }
                repaint();
            }
        });
        
        
        addMouseMotionListener( new MouseMotionAdapter() {  // allows the user to drag to see multiple orbit
            public void mouseDragged(MouseEvent e) {        // preview.
                // While dragging, drawOrbits draws only the rubber-band line, so no orbit is
                // computed until release.
                if (dragging) {
                    endX = e.getX();
                    endY = e.getY();
                    if (Math.abs(startX-endX) < 2 && Math.abs(startY-endY) < 2) {
                        orbitType = NO_ORBIT;
                    }
                    repaint();
                }
                else if (orbitType == POINT_ORBIT || orbitType == LINE_ORBIT) {
                    startX = endX = e.getX();
                    startY = endY = e.getY();
                    X = xmin + startX*(xmax - xmin)/imageWidth;
                    Y = ymax - startY*(ymax - ymin)/imageHeight;
                    orbitData.setSize(0); 
                    setXYInputs(startX,startY);
                    repaint();
                    if (zoomCanvas != null)
                        zoomCanvas.showOrbit(X,Y,pointsOnOrbit);
                }
            }
        });
        
    } // end constructor
    
    
    
    
    
    
    
    //-------------------------  Public methods -------------------------------------------
    
    
    /**
     * Sets a MandelbrotCanvas that can display an orbit in sync with this canvas.
     * When a point is selected on this canvas, an orbit of the same point
     * will be shown on the given canvas.
     */
    public void setZoomCanvas(mb2.MandelbrotCanvas canvas) {
        zoomCanvas = canvas;
    }
    
    
    /**
     * This method can be called from another object to set the point,
     * "selected" by the user, which will be used for drawing orbits.
     * Parameters are real and imaginary parts of complex number.
     * Also turns off drawing of multi-orbit and sets the orbitType to 
     * indicate that the orbit (drawn from the selected point) should
     * be displayed immediately.  This method does not update any
     * other component, so it could leave this canvas in an inconsistent
     * state.
     */
    public void selectStartPoint(double x, double y, boolean lineorbit) {
        X = x;
        Y = y;
        // Clearing the data forces the new point's orbit to be rebuilt on repaint. The zoom canvas
        // is not told of the new point.
        orbitData.setSize(0);
        xInput.setText("" + X);
        yInput.setText("" + Y);
        orbitType = lineorbit ? LINE_ORBIT : POINT_ORBIT;
        repaint();
    }
    
    
    /**
     * Has no effect on this canvas.
     */
    public void setZoomRect(double x1, double y1, double x2, double y2) {
    }
    
    
    /**
     * Returns the number of different points that are selected for
     * drawing orbits.
     */
    public int getPointCount() {
        return pointsOnOrbit;
    }
    
    
    /**
     * Reacts when the user sets an x or y value in the boxes that are
     * part of the control panel, or "sets" the values.  Need to 
     * get the values and check whether they are in range, then 
     * set orbitType to POINT_ORBIT (if currently 0 or 3) and display the orbit.
     */
    public void actionPerformed(ActionEvent evt) {
        
        double x;
        try {
            x = Double.parseDouble(xInput.getText());
        }
        catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this,
                "The value specifed for x is not a legal real number.");
            return;
        }
        double y;
        try {
            y = Double.parseDouble(yInput.getText());
        }
        catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this,
                "The value specifed for y is not a legal real number.");
            return;
        }
        // The limits match the ±5 box where makeOrbitData stops following a point orbit.
        if (x < -5 || x > 5) {
            JOptionPane.showMessageDialog(this,
                "The value specified for x must be in the range -5 to 5.");
            return;
        }
        if (y < -5 || y > 5) {
            JOptionPane.showMessageDialog(this,
                "The value specified for y must be in the range -5 to 5.");
            return;
        }
        // A line orbit stays a line orbit; only "none" and multi-orbit fall back to a point orbit.
        if (orbitType == NO_ORBIT || orbitType == MULTI_ORBIT)
            orbitType = POINT_ORBIT;
        orbitData.setSize(0);
        X = x;
        Y = y;
        repaint();
        if (zoomCanvas != null) 
            zoomCanvas.showOrbit(X,Y,pointsOnOrbit);
    }
    
    
    /**
     * Should only be called by the point count slider to notify this object
     * that the user has changed the number of points on the orbit.
     */
    public void stateChanged(ChangeEvent evt) { 
        // For a multi-orbit this sets how many starting points lie on the dragged line; the
        // number of iteration steps stays orbitLines.
        pointsOnOrbit = pointCountSlider.getValue();
        if (orbitType != NO_ORBIT) {
            orbitData.setSize(0);  // get rid of old data
            repaint();    // will generate new data for the new pointsOnOrbit, and will draw new orbit.
            // Multi-orbits are never sent to the zoom canvas.
            if (zoomCanvas != null && orbitType != MULTI_ORBIT)
                zoomCanvas.showOrbit(X,Y,pointsOnOrbit);
        }
    }
    
    /**
     * Sets the values of the x and y input boxes to the position
     * of a point--px and py are coordinates of the point in pixels, 
     * not in terms of complex numbers.
     */
    final void setXYInputs(int px, int py) { // called from event listener in constructor.
        // Same pixel-to-complex mapping as in mousePressed.
        double rx = xmin + px*(xmax - xmin)/imageWidth;
        double iy = ymax - py*(ymax - ymin)/imageHeight;
        xInput.setText(""+rx);
        yInput.setText(""+iy);
    }
    
    
    /**
     * Returns a panel containing GUI components.  For this version of
     * MandelbrotCanvas, the panel contains a number-of-points-on-orbit
     * slider, two boxes for entering a point on the complex plane
     * for drawing an orbit, and a "Set" button which causes the
     * orbit for that point to be drawn.
     */
    public JPanel getControlPanel() {
        JPanel controls = new JPanel();
        controls.setLayout(new GridLayout(1,3,5,5));
        JPanel p1 = new JPanel();
        p1.setLayout(new BorderLayout(5,5));
        JPanel p2 = new JPanel();
        p2.setLayout(new BorderLayout(5,5));
        controls.add(p1);
        controls.add(p2);
        controls.add(pointCountSlider);
        p1.add(xInput, BorderLayout.CENTER);
        p1.add(new JLabel(" x = "), BorderLayout.WEST);
        p2.add(yInput, BorderLayout.CENTER);
        p2.add(new JLabel(" y = "), BorderLayout.WEST);
        JPanel all = new JPanel();
        all.setLayout(new BorderLayout(5,5));
        all.add(controls,BorderLayout.CENTER);
        all.add(setButton, BorderLayout.WEST);
        return all;
    }
    
    /**
     * This "forceStopDraw" method is called when we need to stop the computation
     * thread immediately.  It tries to stop computation, and waits up to two seconds 
     * for it to stop.
     */
    private void forceStopDraw() {
        // Polls every 100 ms, at most 20 times, then returns even if the computation is still
        // running. An interrupt ends the wait early. When called on the event thread, the UI can
        // block for up to two seconds.
        if (comp.isRunning()) {
            comp.cancel();
            int counter = 0;
            try {
                while (counter < 20 && comp.isRunning()) {
                    Thread.sleep(100);   // Wait for drawing thread to terminate, 
                    counter++;              // but give up after 2 seconds.
                }
            }
            catch (InterruptedException e) {
            }
        }
    }
    
    /**
     * Saves the new size, and redraws the image with the new canvas size.
     */
    public void setCanvasSize(int width, int height) {
        // The same size is a no-op, so no running computation is restarted.
        if (width == imageWidth && height == imageHeight)
            return;
        // Stops the computation before the image and limits it was started with are replaced.
        forceStopDraw();
        OSI = null;
        imageHeight = height;
        imageWidth = width;
        // Unlike a window resize in paintComponent, this keeps the current limits and only widens
        // one range to fit.
        checkAspect();
        setPreferredSize(new Dimension(width,height));
        makeImage();  
        doDraw();    
    }
    
    
   /**
    * This modifies the limits on the complex plane so that imageWidth/imageHeight   
    * matches (xmax-xmin)/(ymax-ymin).  Whichever range is too small for this
    * aspect ratio is widened about its center.
    */
     private void checkAspect() {
        // Only widens, never narrows, so the previous region always stays visible.
        double unitsX = xmax - xmin;
        double unitsY = ymax - ymin;
        double ratio = unitsX/unitsY;
        double pixelRatio = (double)imageWidth/imageHeight;
        if (ratio < pixelRatio) {
            // This equals unitsY*pixelRatio. For example, y span 2.5 at 800x600 gives an x span of
            // 3.333.
            double newsize = unitsX * pixelRatio / ratio;
            double center = (xmax+xmin)/2;
            xmax = center + newsize/2;
            xmin = center - newsize/2;
        }
        else if (ratio > pixelRatio) {
            double newsize = unitsY * ratio / pixelRatio;
            double center = (ymax+ymin)/2;
            ymax = center + newsize/2;
            ymin = center - newsize/2;
        }
    }
    
    public BufferedImage getImage() { return OSI; }
    public double getXmax() {return xmax;}
    public double getXmin() {return xmin;}
    public double getYmax() {return ymax;}
    public double getYmin() {return ymin;}
    
    
    // ------------------------ Methods used internally to calculate drawing coordinates ----------------------
    
        /**
     * Makes the data for drawing the current orbit.  For a point or line
     * orbit, that is the sequence of points in the complex plane
     * that result by starting with a given number c and
     * then repeatedly applying the map f(z)= z*z+c, for a 
     * given c.  The value of c is given by the instance variables X and Y.
     * The data consists of a sequence of coordinate points in pixels
     * (rather than complex numbers) and is stored in the instance 
     * variable orbitData, which is a Vector of Points.  For a multi-orbit,
     * the orbits of points spaced along the dragged line are computed
     * together, and orbitData holds one Vector of Points per iteration step.
     */
    private void makeOrbitData() {
        if (orbitType != MULTI_ORBIT) {
            // The orbit starts at z0 = c, so element 0 is the selected point itself.
            orbitData.addElement(makePoint(X,Y));
            double ox = X, oy = Y;  // orbit point.
            for (int i = 1; i < pointsOnOrbit; i++) {
                // Real part of z*z + c. A temporary is needed because the next line still uses the
                // old ox.
                double rx = ox*ox - oy*oy + X;
                oy = 2*ox*oy + Y;
                ox = rx;
                orbitData.addElement(makePoint(ox,oy));
                // The point that crossed the ±5 bound is still stored, so orbitData can end with
                // an off-screen point and hold fewer than pointsOnOrbit points.
                if ( Math.abs(ox) > 5 || Math.abs(oy) > 5)  // Orbit points outside rect. with corners at (-5,-5) and (5,5) will never 
                    return;                               // return to a bounded orbit.  No need to keep calculating.
            }
        }
        else {
            double x1 = xmin + (double)startX/imageWidth*(xmax-xmin);
            double y1 = ymax - (double)startY/imageHeight*(ymax-ymin);
            double x2 = xmin + (double)endX/imageWidth*(xmax-xmin);
            double y2 = ymax - (double)endY/imageHeight*(ymax-ymin);
            // Dividing by pointsOnOrbit-1 makes the endpoints inclusive. With 120 points, i=0 is
            // (x1,y1) and i=119 is (x2,y2).
            double xstep = (x2-x1)/(pointsOnOrbit-1);
            double ystep = (y2-y1)/(pointsOnOrbit-1);
            double[] cx = new double[pointsOnOrbit];  // Starting values of pointsOnOrbit orbits (the c-values in the function z = z*z + c)
            double[] cy = new double[pointsOnOrbit];
            for (int i = 0; i < pointsOnOrbit; i++) {
                cx[i] = x1 + i*xstep;
                cy[i] = y1 + i*ystep;
            }
            // The clones let z be updated in place while c keeps the starting values.
            double[] zx = cx.clone();  // An array of pointsOnOrbit parallel orbits (the starting value z, for
            double[] zy = cy.clone();  // each of the pointsOnOrbit c-values.)
            // Group k holds every starting point after k iterations, so group 0 is the dragged
            // line itself. Drawing connects neighbours within a group, showing the image of the
            // whole line at each step.
            for (int line = 0; line < orbitLines; line++) {  // So, there will be orbitLines groups of points in orbitData
                Vector pointGroup = new Vector();             // one group for each iteration step
                orbitData.addElement(pointGroup);
                for (int i = 0; i < pointsOnOrbit; i++) {
                    // Escaped values can become infinite or NaN. Any comparison with NaN is false,
                    // so such points also get the marker.
                    if ( Math.abs(zx[i]) < 100 && Math.abs(zy[i]) < 100)
                        pointGroup.addElement(makePoint(zx[i],zy[i]));
                    else
                        pointGroup.addElement(new Point(0x00FFFFFF,0));  // nonpoint
                }
                // No iteration is needed after the last group is stored.
                if (line < orbitLines-1) {
                    for (int i = 0; i < pointsOnOrbit; i++) {
                        double rx = zx[i]*zx[i] - zy[i]*zy[i] + cx[i];  // array versions of c and z in the function.
                        zy[i] = 2*zx[i]*zy[i] + cy[i];
                        zx[i] = rx;
                    }
                }
            }
        }
     }
        
        
        
        
        /**
         * Takes complex coordinates of a point on the complex plane.
         * Returns a Java "Point" with corresponding coordinates on
         * the screen (in pixels).  This has the advantage of doing
         * the rounding off to pixel coordinates only once for a 
         * given complex number.
         */
        private Point makePoint(double x, double y) {
            // Adding 0.5 before the cast rounds non-negative values to the nearest pixel. The cast
            // clamps huge values to the int range. x=xmin gives 0 and x=xmax gives imageWidth.
            int pixX = (int)((x-xmin)/(xmax-xmin)*imageWidth + 0.5);
            int pixY = (int)((ymax-y)/(ymax-ymin)*imageHeight + 0.5);
            return new Point(pixX,pixY);
        }
        
        /**
         * Will be called at the end of paintComponent when an orbit is
         * currently selected.  Uses the data in orbitData to draw the orbit.
         */
        private void drawOrbits(Graphics g) {
            if (orbitType == NO_ORBIT)  // can be called due to events before a point is selected!
                return;
            if (dragging) {
                // Only the line being dragged is shown.
                g.setColor(Color.red);
                g.drawLine(startX,startY,endX,endY);
                return;
            }
            // Data is built lazily here, after any change has cleared it.
            if (orbitData.size() == 0)  // data has not yet been created for orbits
                makeOrbitData();
            if (orbitType == POINT_ORBIT) {
                // The orbit data consists of circles centered at each point on the orbit; the
                // first circle gets the first color in the palette, the last circle get the last color.
                for (int i = 0; i < orbitData.size(); i++) {
                    Point pt = (Point)orbitData.elementAt(i);
                    // i is always less than size, so col stays in 0..249. For example, with 120
                    // points, i=119 gives 247.
                    int col = (int)(250.0*i/orbitData.size()); // palette color for this point 
                    g.setColor(orbitPalette[col]);
                    g.fillOval(pt.x-2, pt.y-2, 4, 4);
                }
            }
            else if (orbitType == LINE_ORBIT) {  
                // The orbit data is made up of line segments from one point in the orbit to the next.
                // The color of each segment is determined by the position of the segment in the orbit.
                Point pt1 = (Point)orbitData.elementAt(0);
                for (int i = 1; i < orbitData.size(); i++) {
                    Point pt2 = (Point)orbitData.elementAt(i);
                    int col = (int)(250.0*i/orbitData.size());
                    g.setColor(orbitPalette[col]);
                    g.drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
                    pt1 = pt2;
                }
            }
            else if (orbitType == MULTI_ORBIT) {
                // The orbit data is made up of orbitLines groups of points (orbitData is a vector of groups
                // of points, each group held in a separate vector of Points).  Each group of points is 
                // drawn as a sequence of connected line segments in one color.  Segments that touch
                // a nonpoint (x value 0xFFFFFF) are skipped.
                for (int orbit = 0; orbit < orbitData.size(); orbit++) { // do one orbit group
                    Vector pointGroup = (Vector)orbitData.elementAt(orbit);
                    int col = (int)(250.0*orbit/orbitData.size());
                    g.setColor(orbitPalette[col]);
                    // Every group holds pointsOnOrbit entries, so element 0 exists.
                    Point pt1 = (Point)pointGroup.elementAt(0);
                    for (int i = 1; i < pointGroup.size(); i++) {
                        Point pt2 = (Point)pointGroup.elementAt(i);
                        if (pt1.x != 0xFFFFFF && pt2.x != 0xFFFFFF)
                            g.drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
                        pt1 = pt2;
                    }
                }
            }
        }
        
        
        //----------------  Methods used to display the image or hold it in memory --------------------
        
        /**
         * Draws the image and the current orbit.  If the size has changed,
         * the image and the limits are reset and a new drawing is started.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            
            // If window has been resized, reset limits and start a new drawing.
            
            if (OSI != null && (imageHeight != getHeight() || imageWidth != getWidth()) ) {
                comp.cancel();
                imageHeight =  getHeight();
                imageWidth = getWidth();
                orbitType = NO_ORBIT;
                if (zoomCanvas != null)
                    zoomCanvas.showOrbit(0,0,0);
                orbitData.setSize(0);  
                makeImage();
                xmin = -2.333;
                xmax = 1.200;
                ymin = -1.250;
                ymax = 1.250;
                checkAspect();  
                if (OSI != null) {
                    comp.install(this, 500);
                }
            }
            
            else if (OSI == null) {
                makeImage();
                if (OSI != null)
                { comp.install(this, 500); }
            }
            // OSI is null here only when makeImage caught an OutOfMemoryError.
            if (OSI == null) {  // there was an out-of-memory error
                g.setColor(Color.gray);
                g.fillRect(0,0,getWidth(),getHeight());
                g.setColor(new Color(255,200,200));
                g.drawString("OUT OF MEMORY.  Try a smaller image??",20,20);
            }
            else {
                g.setColor(Color.gray);
                // The panel can be larger than the image after setCanvasSize, so the uncovered
                // margins are filled gray.
                if (imageWidth < getWidth())
                    g.fillRect(imageWidth,0,getWidth()-imageWidth,getHeight());
                if (imageHeight < getHeight())
                    g.fillRect(0,imageHeight,imageWidth,getHeight()-imageHeight);
                //paint whatever is available
                g.drawImage(OSI,0,0,this);
                drawOrbits(g);
            }
        }
        
        
        
        /** 
         * Attempts to create OSI for drawing surface.  Image size is taken from
         * the instance variables imageWidth and imageHeight.
         */
        private void makeImage() {
            OSI = null;  // release some resources 
            try {
                // 8-bit indices, 253 colors, no alpha and no transparent index. Pixel values
                // 0..249 are the gray ramp; 250, 251 and 252 are black, white and light gray.
                IndexColorModel icm = new IndexColorModel(8,253,palette,0,false,-1,DataBuffer.TYPE_BYTE);
                OSI = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_INDEXED, icm);
            }
            catch (OutOfMemoryError e) {
                OSI = null;
                return;
            }
            Graphics g = OSI.getGraphics();
            // Light gray is palette entry 252, so the fill matches exactly.
            g.setColor(Color.lightGray);
            g.fillRect(0,0,imageWidth,imageHeight);
            g.dispose();
        }
        
        
        
        
        /** 
         * Refills the drawing surface with the background color, then tells comp
         * (the object that does the hard work) to redraw the image.
         */
        public synchronized void doDraw() {
            // Waits up to two seconds for the old computation before reusing the image.
            forceStopDraw();
            if (OSI == null)
                makeImage();
            else {
                Graphics g = OSI.getGraphics();
                // The background is light gray from the constructor, which matches palette entry
                // 252.
                g.setColor(getBackground());
                g.fillRect(0,0,imageWidth,imageHeight);
                g.dispose();
            }
            repaint();
            if (OSI != null)
            { comp.install(this); }
        } // end doDraw

        /**
         * Cancels the computation of the image.
         */
        public synchronized void stopDrawing() {
            comp.cancel();
        }    
        
        
        /**
         * Return the limit on number of iterations used in computing fractal data.
         */
        public int getMaxIterations() {
            return maxIterations;
        }
        
        /**
         * Set the maximum number of iterations in the fractal computation.
         */
        public void setMaxIterations(int maxIter) {
            // Only stores the value; no redraw is started here.
            maxIterations = maxIter;
        }
        
        
        /**
         * Repaints the given rectangle of the image, where new data is available.
         */
        public void newData(int x,int y,int width,int height) {
            // The image is drawn at 0,0, so image coordinates are also panel coordinates.
            repaint(x,y,width,height);
        }
        
        /**
         * Returns true if and only if the computation
         * of the image is running.
         */
        public boolean isRunning() {
            return comp.isRunning();
        }  
        
        
        /**
         * The drawing process has begun.
         */
        public void startedRunning() {
            // Nothing to do here.
        }  // end startedRunning
        
        
        /**
         * The drawing process has completed.
         */
        public void doneRunning() {
            // Nothing to do here.
        }   // end doneRunning
        
    }
