/*
 * Builds the zoom window and the orbits window, links their canvases to each other in both
 * directions, places both frames by screen width, then shows them.
 */
import java.awt.Dimension;
import java.awt.Toolkit;

import mb2.Mandelbrot;
import mb2.MandelbrotCanvas;

import raltaTro.MandelbrotOrbits;

public class MandelMain {

	private static Mandelbrot mbFrame;
	private static MandelbrotOrbits mbOrbitsFrame;
	
	public static void main(String[] args) {
		mbFrame = new Mandelbrot("Mandelbrot Zoomer");
		mbOrbitsFrame = new MandelbrotOrbits("Mandelbrot Orbits");
		MandelbrotCanvas mbc1 = mbFrame.getCanvas();
		raltaTro.MandelbrotCanvas mbc2 = mbOrbitsFrame.getCanvas();
		mbc1.setOrbitsCanvas(mbc2);
		mbc2.setZoomCanvas(mbc1);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// On screens under 1280 pixels wide, the zoom frame sits 520 pixels from the right edge
		// and 450 from the bottom.
		if (screenSize.width < 1280) {
			mbOrbitsFrame.setLocation(5,30);
			mbFrame.setLocation(screenSize.width-520, screenSize.height-450);
		}
		else {
			mbOrbitsFrame.setLocation(5,50);
			mbFrame.setLocation(740,50);
		}
		mbFrame.setResizable(false);
		mbFrame.show();
		mbOrbitsFrame.show();

	}

}
