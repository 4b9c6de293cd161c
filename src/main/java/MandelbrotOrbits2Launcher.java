import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.JButton;

import mb2.Mandelbrot;
import mb2.MandelbrotCanvas;

import raltaTro.MandelbrotOrbits;

/**
 * This is an applet that does nothing but launch the MandelbrotOrbits2 program
 * in a separate window.  If the window is open when the user clicks the
 * button, the window is closed.
 */
public class MandelbrotOrbits2Launcher extends JApplet
                                      implements ActionListener {

   private JButton launchButton; //  Runs or closes window, depending on state.

   /**
    * A null mbFrame means the windows are closed. actionPerformed() tests it to choose between
    * opening and closing, and doClosed() sets it back to null.
    */
   Mandelbrot mbFrame;
   private MandelbrotOrbits mbOrbitsFrame;
   
   public MandelbrotOrbits2Launcher() {
      // Set up the button that the user can click to launch the program.

      launchButton = new JButton("Launch MandelbrotOrbits2");

      launchButton.addActionListener(this);
      setContentPane(launchButton);

   }
   
   public void openWindows() {
	    mbFrame = new Mandelbrot("Mandelbrot Zoomer");
		mbOrbitsFrame = new MandelbrotOrbits("Mandelbrot Orbits 2",true);
		MandelbrotCanvas mbc1 = mbFrame.getCanvas();
		raltaTro.MandelbrotCanvas mbc2 = mbOrbitsFrame.getCanvas();
		mbc1.setOrbitsCanvas(mbc2);
		mbc2.setZoomCanvas(mbc1);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (screenSize.width < 1280) {
			mbOrbitsFrame.setLocation(5,30);
			mbFrame.setLocation(screenSize.width-520, screenSize.height-450);
		}
		else {
			mbOrbitsFrame.setLocation(5,50);
			mbFrame.setLocation(740,50);
		}
		// Only the orbits window is watched. When it closes, the zoomer is disposed with it and
		// the button returns to its launch state.
		mbOrbitsFrame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				mbFrame.dispose();
			    // Window is closing; restore button to original state.
		        doClosed();				
			}
			public void windowOpened(WindowEvent evt) {
				doOpened();
			}
		});
		mbFrame.setResizable(false);
		mbFrame.show();
		mbOrbitsFrame.show();
   }

   /**
    * The button stays disabled until a window event calls doOpened() or doClosed(), so a second
    * click cannot act while windows are opening or closing.
    */
   public synchronized void actionPerformed(ActionEvent evt) {
      if (evt.getSource() == launchButton) {
         // When button is clicked, launch a window or close the
         // currently open window.
         launchButton.setEnabled(false); // Re-enabled when window opens or closes.
         if (mbFrame == null) {
            // Window is currently closed.  Open it.
            openWindows();
         }
         else {
            // Window is open.  Close it.
            mbOrbitsFrame.dispose();
            mbFrame.dispose();
         }
      }
   }

   final synchronized void doOpened() {
      // Set button to reflect the fact that the window is open.
      //    This is called from a WindowAdapter that is listening for
      //    events from the orbits window when the window opens.
      launchButton.setText("Close MandelbrotOrbits2");
      launchButton.setEnabled(true);
   }

   final synchronized void doClosed() {
      // Set button to reflect the fact that the window is closed.
      //    This is called from a WindowAdapter that is listening for
      //    events from the orbits window when the window closes.
      launchButton.setText("Launch MandelbrotOrbits2");
      launchButton.setEnabled(true);
      // Clearing both fields makes the next click open a fresh pair of windows instead of reusing
      // disposed ones.
      mbFrame = null;
      mbOrbitsFrame = null;
   }

} // end class MandelbrotOrbits2Launcher
