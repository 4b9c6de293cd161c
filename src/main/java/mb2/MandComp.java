package mb2;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * MandComp is an abstract base class from which other classes can be created
 * to compute data for the MandelbrotCanvas class.  An underlying assumption
 * is that the job of computing the data for the image can be done by a
 * "runner" thread which runs from the start of the job to the end.  A subclass
 * need only provide a run() method to perform this job.
 * @see MandelbrotCanvas
 */
public abstract class MandComp {

    /**
     * An optional reference to the MandelbrotCanvas object that is using this
     * one.
     */
    protected MandelbrotCanvas owner;

    /**
     * These fields are copied from the owner in install(), so the runner works from one fixed
     * snapshot of the region and settings.
     */
    protected WritableRaster raster; // Get raster from owner and copy it here.
    protected int imageWidth, imageHeight;  // The size of image to be drawn.
    protected double xmin,ymin,xmax,ymax;  // The region in the (x,y) plane represented by image
    protected int maxIterations;
    protected boolean stretchPalette;
    
    private Thread runner;  // The thread that computes the image.  It is
                    // created and started by the install() method and runs
                    // all the way through to the end.  In theory, the
                    // image should be completely computed when the
                    // thread terminates.

    protected volatile boolean running;  // This should be set equal to false to
                    // signal the runner thread to terminate, in which case
                    // the data in the image raster is ignored.

	// The static drawCount is associated with the synchronization that
	// ends a drawing operation.  See notes in run(). 
    
	protected volatile static int drawCount = 0;
    
    /**
     * Call install(owner,0).
     * @see install
     */
    public synchronized void install(MandelbrotCanvas owner) {
        install(owner,0);
    }

    /**
     * If the MandComp is already computing an image, cancel() the MandComp.
     * Start a new thread to compute a new image.
     * @param owner The MandelbrotCanvas for which the computation is to be done.
     * @param delay If it is greater than 0, then this is the number of milliseconds
     *    that the runner thread will wait before starting the computation.  If necessary,
     *    the runner thread can be terminated during this waiting period.
     */
    public synchronized void install(MandelbrotCanvas owner, final int delay) {
        // The old runner is stopped before the fields below are overwritten. cancel() waits up to
        // five seconds for it.
        if (running)
            cancel();
        // The count is incremented before the null test, so install(null) still makes any earlier
        // runner stop at its next check.
        drawCount++;  //  Increment the count, to signal (when it changes) the end of a drawing operation.
        this.owner = owner;
        if (owner == null)
            return;
        this.owner.startedRunning();
        BufferedImage image = this.owner.getImage();
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        raster = image.getRaster();
        xmin = this.owner.getXmin();
        xmax = this.owner.getXmax();
        ymin = this.owner.getYmin();
        ymax = this.owner.getYmax();
        maxIterations = this.owner.getMaxIterations();
        stretchPalette = this.owner.getStretchPalette();
        runner = new Thread() {
           /**
            * A Thread that runs a MandComp object for a MandelbrotCanvas.  It
            * can be cancelled during the waiting period, and it will not start
            * the computation if it has already been cancelled.
            */
           public void run() {
				
				// Note that value of drawCount is associated with a specific call
				// to install(), i.e. with this particular runner thread.  If a new 
				// runner is started, then a new value will be used.  In this way,
				// a thread that is cancelled, but which continues to run, can
				// determine that it has been cancelled and should end immediately.
				//
				// Note also the way that this.running is handled.  In order to keep
				// things sane, this variable should only be set to false inside a
				// synchronized block.  This is important to ensure that there will 
				// not be any more data modifications after cancel() is called.
				
			   int myCount = drawCount;
			  
               if (delay > 0) {
                   try {
                      // wait() releases the lock, and the notify() in cancel() ends it early, so a
                      // delayed start can be abandoned without waiting out the full delay.
                      synchronized(MandComp.this) {
                          MandComp.this.wait(delay);
                      }
                   }
                   catch (InterruptedException e) {
                   }
               }
               else
                   Thread.yield();
               try {
                   // This check is repeated after the delay. A runner that was cancelled or
                   // superseded in the meantime skips the computation but still does the cleanup
                   // below.
                   if ( running && drawCount == myCount )
                      MandComp.this.run(myCount);
               }
               catch (Exception e) {
               }
               MandComp.this.owner.doneRunning();
               synchronized(MandComp.this) {
                  running = false;
                  MandComp.this.owner = null;
                  // The reset of running and owner happens under the lock, so a cancel() waiting
                  // in wait() sees the finished state when it wakes.
                  MandComp.this.notify(); // Wake up a cancel() that is waiting
                                          // for this thread to end.
               }
           }
        };
        // running is set before the runner starts, so an install() or cancel() that comes before
        // the runner gets going still stops it and waits for its cleanup.
        running = true;
        runner.start();
    }
    
    /**
     * This is meant for use in detecting if the thread that was last started is
     * still running.  It should only be called from outside code that called
     * install() to start the computation.  It reports the value of the
     * variable "running".
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Sets the value of the running variable to false and wakes up the
     * thread that is running.  It waits for that thread to terminate, but
     * for no more than five seconds.
     */
    public synchronized void cancel() {
        // A MandComp that is not running is left alone.
        if (!running)
            return;
        if (runner != null) {
            if (runner.isAlive()) {
                // running is cleared while the lock is held. The subclasses' checks inside
                // synchronized blocks then cannot miss it between the check and setPixels.
                running = false;
                notify(); // Wake up a thread that might be in a wait() call.
                try {
                   // wait() releases the lock so the runner can enter its final synchronized block
                   // and call notify(). After five seconds the runner is dropped even if it is
                   // still alive.
                   this.wait(5000);  // Wait for runner to terminate, but
                                     // but only for five seconds.
                }
                catch (InterruptedException e) {
                }
            }
            runner = null;
        }
    }

    /**
     * Compute the data for the image.  This method is called by the run() method
     * of the runner thread, and it should not return until the data is
     * completely computed or until it is "cancelled".  In either case, the
     * thread will terminate immediately after it returns.  This method must contain
     * code to terminate as soon as possible after a call to cancel(), since cancel()
     * only waits five seconds for the runner thread to end.  Additionally, all calls to
     * setPixels must be synchronized on the MandComp object, since other
     * threads might try to use the raster at the same time.
     *
     * @param drawNumber the drawing number that is assigned to this run.  This can
     *    be used to check whether the MandComp object has been cancelled.
     */
    public abstract void run(int drawNumber);

    protected int countIterations(double cr, double ci) {
            // Returns the number of iterations that it
            // takes for a point to "escape" from the
            // Mandelbrot Set, or the maximum number of
            // iterations, if it does not escape.
        int count = 0;   // The iteration count.
        double x = cr;
        double y = ci;
        // Escape is tested with a box of ±500 on each coordinate, not with the modulus. A point
        // that never leaves the box, such as c = 0, returns maxIterations.
        while (count < maxIterations && x < 500 && x > -500 && y < 500 && y > -500) {
            double newx = x*x - y*y + cr;
            y = 2*x*y + ci;
            x = newx;
            count++;
        }
        return count;
    }

    /**
     * Given an integer computed by countIterations, return an integer
     * in the range 0 to 250, to be used as the index into the color map.
     * This range of palette index is reserved for colors from color maps;
     * other, non-map, colors can have other index values.
     */
    public int getIndexFor(int count) {
       // With maxIterations 1000 and count 500, a stretched palette gives 125, and an unstretched
       // one gives 500 % 250 = 0. Both branches stay in 0..249, so 250 is only reached by points
       // that never escaped.
       if (count >= maxIterations)
          return 250;
       else if (stretchPalette)
            return (int)((250.0*count)/(maxIterations));
       else
          return count % 250;
    }
    

}  // end MandComp
