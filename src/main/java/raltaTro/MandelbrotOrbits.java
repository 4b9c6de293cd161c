package raltaTro;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**

  
  *  The MandelbrotOrbits class shows how you can draw an orbit for a 
  *  point that you select with the mouse.  Here, the function is 
  *  f(z) = z*z + c, where z and c are complex numbers.  The point c
  *  is held fixed, and the point z changes with each iteration.  The
  *  starting point z0 is the same as c.  When we do one iteration,
  *  we end up at the point f(z0) = (z0)*(z0) + c.  The next 
  *  iteration maps this point to f(f(z0)), and so on.  The sequence of points
  *  z0, f(z0), f(f(z0)), f(f(f(z0))), ... is the orbit of c.
  *  
  *  The set of all points c such that the orbit of c stays bounded
  *  forever is the Mandelbrot set.  When c is inside the Mandelbrot set,
  *  the orbit jumps around within a bounded region, with some kind 
  *  of orderly pattern.  Outside the Mandelbrot set, if c is not too close
  *  the (complicated) border of the set, the orbit goes to infinity quickly.
  *  When we draw a picture of the Mandelbrot set, a common
  *  coloring option is to color each point according to whether it is
  *  outside the set or is inside the set (and, usually, the speed with
  *  which the orbit goes to infinity).
  *  
  *  When you start this program, you get a Mandelbrot set display.
  *  Click a point to start the first orbit
  *  drawing, starting from the given point.  A sequence of small circles
  *  is drawn, showing the sequence of points z0, f(z0), f(f(z0))...
  *  Control-click draws the orbit as connected line segments instead.
  *  Alternatively, shift-click (or alt-click) and drag to 
  *  show a preview of multiple orbits.  For this case, the starting
  *  points of the orbits lie along the line segment selected with the
  *  mouse from the mouse-click start position (x1,y1) to the mouse
  *  release position (x2,y2).  The starting points are evenly spaced
  *  along this line; their number is set by the slider, and orbitLines
  *  iterations are drawn.  You can repeat a 
  *  shift/alt-click drag to draw new orbits drawn from different starting 
  *  points.
  *  
  */

public class MandelbrotOrbits extends JFrame {
   
   /**
    * The MandelbrotCanvas that does the work.
    */
   MandelbrotCanvas canvas;
   
   
   /**
    * Constructor specifies title of the window
    */
   public MandelbrotOrbits(String title) {
      this(title,false);
   }
   
   
   /**
    * Constructor specifies title of window; second parameter should
    * be true if this window is being created by an applet, in which
    * case closing the window will not terminate the program.
    */
   public MandelbrotOrbits(String title, boolean isApplet) {
      
      super(title);
      
      // DISPOSE_ON_CLOSE makes windowClosed fire after disposal, and the listener below handles
      // shutdown.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      addWindowListener( new WindowAdapter() {
         public void windowClosed(WindowEvent evt) {
            // canvas is assigned later in this constructor, but this runs only on close, when it
            // is already set.
            canvas.stopDrawing();
            // Inside the anonymous class, isApplet must stay effectively final.
            if (!isApplet)
               System.exit(0);
         }
      });
      
      // 720x540 is 4:3, so checkAspect widens the y range to about ±1.325.
      canvas = new MandelbrotCanvas(720,540);
      
      getContentPane().setLayout(new BorderLayout(5,5));
      getContentPane().add(canvas, BorderLayout.CENTER);
      getContentPane().add(canvas.getControlPanel(), BorderLayout.SOUTH);
      
      // pack sizes the frame from the canvas's preferred size and the control panel.
      pack();
   }
   
   public MandelbrotCanvas getCanvas() {
      return canvas;
   }
   
   
}
