/*
 * Checks the two ways the program starts, as a user drives them: MandelMain's main method, and the
 * launcher applet's button. Each test waits until both windows show and have finished their first
 * drawings. It then checks how they are tied together: a press in the zoomer's orbit mode fills
 * the orbits window's coordinate fields, and the applet's button opens and later disposes both
 * frames.
 */
import static org.junit.Assert.*;
import static testing.Gui.*;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

import mb2.Mandelbrot;
import raltaTro.MandelbrotOrbits;

/**
 * The two ways the windows are started: MandelMain, and the applet's button.
 */
public class ProgramTest {

    /**
     * Looks through every frame the program has created for one that is showing with exactly this
     * title, and gives null while none is, which the waitFor conditions treat as not ready yet.
     */
    static Frame showing(String title) {
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getTitle().equals(title))
                return f;
        return null;
    }

    static void drawn(Mandelbrot zoomer, MandelbrotOrbits orbits) {
        waitDrawn(zoomer.getCanvas()::getImage, zoomer.getCanvas()::isRunning);
        waitDrawn(orbits.getCanvas()::getImage, orbits.getCanvas()::isRunning);
    }

    // The orbits window that MandelMain opens ends the program when it closes, so it stays open.
    @Test
    public void mandelMainOpensBothWindowsLinked() {
        MandelMain.main(new String[0]);
        waitFor("both windows", () -> showing("Mandelbrot Zoomer") != null && showing("Mandelbrot Orbits") != null);
        Mandelbrot zoomer = (Mandelbrot)showing("Mandelbrot Zoomer");
        MandelbrotOrbits orbits = (MandelbrotOrbits)showing("Mandelbrot Orbits");
        drawn(zoomer, orbits);
        onEdt(() -> {
            for (JRadioButton b : all(zoomer, JRadioButton.class))
                if (b.getText().equals("Select Orbit"))
                    b.doClick(0);
        });
        // With the zoomer taken to be 512 by 384 pixels, a press at column 300, row 100 stands for
        // xmin plus 300/512 of the width and ymax minus 100/384 of the height; only a press is
        // sent, and the orbits fields must already hold that point.
        mb2.MandelbrotCanvas canvas = zoomer.getCanvas();
        mouse(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, 300, 100, 0);
        double x = canvas.getXmin() + 300 * (canvas.getXmax() - canvas.getXmin()) / 512;
        double y = canvas.getYmax() - 100 * (canvas.getYmax() - canvas.getYmin()) / 384;
        assertEquals(x, Double.parseDouble(all(orbits, JTextField.class).get(0).getText()), 1e-12);
        assertEquals(y, Double.parseDouble(all(orbits, JTextField.class).get(1).getText()), 1e-12);
    }

    @Test
    public void appletButtonOpensAndClosesBothWindows() {
        MandelbrotOrbits2Launcher applet = onEdt(() -> new MandelbrotOrbits2Launcher());
        JFrame host = onEdt(() -> {
            JFrame f = new JFrame("Applet host");
            f.add(applet);
            f.setSize(300, 80);
            f.setVisible(true);
            return f;
        });
        JButton button = find(applet, JButton.class);
        onEdt(() -> button.doClick(0));
        // The windows count as open once the button is enabled again and offers to close them;
        // only then are mbFrame and the orbits frame looked up.
        waitFor("the windows to open", () -> button.isEnabled() && button.getText().equals("Close MandelbrotOrbits2"));
        Mandelbrot zoomer = applet.mbFrame;
        MandelbrotOrbits orbits = (MandelbrotOrbits)showing("Mandelbrot Orbits 2");
        assertTrue(zoomer.isShowing());
        drawn(zoomer, orbits);
        onEdt(() -> button.doClick(0));
        waitFor("the windows to close", () -> button.isEnabled() && button.getText().equals("Launch MandelbrotOrbits2"));
        // The second click must dispose both frames, not just hide them, so neither stays
        // displayable.
        assertFalse(zoomer.isDisplayable());
        assertFalse(orbits.isDisplayable());
        onEdt(() -> host.dispose());
    }

}
