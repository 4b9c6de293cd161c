package raltaTro;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Base class for the objects that compute the image of a MandelbrotCanvas.
 * install() starts a "runner" thread that calls run() once, and the owner
 * is told through startedRunning(), newData() and doneRunning().
 * @see MandelbrotCanvas
 */
public abstract class MandComp {

    protected MandelbrotCanvas owner;

    protected WritableRaster raster;  // Copied from the owner in install().
    protected int imageWidth, imageHeight;
    protected double xmin,ymin,xmax,ymax;
    protected int maxIterations;

    private Thread runner;

    protected volatile boolean running;  // Set to false to make the runner stop.

    // Incremented by each install(), so a runner that has been replaced sees
    // that it is cancelled.  This counter serves this package alone.
    protected volatile static int drawCount = 0;

    public synchronized void install(MandelbrotCanvas owner) {
        install(owner,0);
    }

    /**
     * Cancels any computation in progress and starts a new one for owner,
     * after a delay of the given number of milliseconds.
     */
    public synchronized void install(MandelbrotCanvas owner, final int delay) {
        if (running)
            cancel();
        drawCount++;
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
        runner = new Thread() {
           public void run() {
               int myCount = drawCount;
               if (delay > 0) {
                   try {
                      synchronized(MandComp.this) {
                          MandComp.this.wait(delay);
                      }
                   }
                   catch (InterruptedException e) {
                   }
               }
               try {
                   if ( running && drawCount == myCount )
                      MandComp.this.run(myCount);
               }
               catch (Exception e) {
               }
               MandComp.this.owner.doneRunning();
               synchronized(MandComp.this) {
                  running = false;
                  MandComp.this.owner = null;
                  MandComp.this.notify(); // Wake up a cancel() that is waiting.
               }
           }
        };
        running = true;  // Set before the start, so an early cancel() still waits for the runner.
        runner.start();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Stops the runner, waiting no more than five seconds for it to end.
     */
    public synchronized void cancel() {
        if (!running)
            return;
        if (runner != null) {
            if (runner.isAlive()) {
                running = false;
                notify();
                try {
                   this.wait(5000);
                }
                catch (InterruptedException e) {
                }
            }
            runner = null;
        }
    }

    /**
     * Computes the image; it must return soon after running becomes false or
     * drawCount changes, and must call setPixels synchronized on this object.
     */
    public abstract void run(int drawNumber);

    /**
     * Returns the palette index for the point cr + ci*i: the number of
     * iterations before it escapes, modulo 250, or 250 if it never does.
     */
    protected int getIndexFor(double cr, double ci) {
        int count = 0;
        double x = cr;
        double y = ci;
        while (count < maxIterations && x < 500 && x > -500 && y < 500 && y > -500) {
            double newx = x*x - y*y + cr;
            y = 2*x*y + ci;
            x = newx;
            count++;
        }
        return count >= maxIterations ? 250 : count % 250;
    }

}
