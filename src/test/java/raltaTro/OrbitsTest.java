/*
 * Opens a zoomer and an orbits window linked both ways, as the program links them, and checks what
 * each shows after user input on the orbits canvas. A click, control-click or shift-drag draws an
 * orbit, which the zoomer echoes in white. The Set button and the text fields accept only legal
 * numbers, and resizing the window redraws the picture at the new size. The helpers convert
 * between points of the plane and pixels of either canvas, and detect an orbit by its colour in a
 * painted copy.
 */
package raltaTro;

import static org.junit.Assert.*;
import static testing.Gui.*;

import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import mb2.Mandelbrot;

/**
 * The orbits window, linked to a zoomer as the program links them.
 */
public class OrbitsTest {

    MandelbrotOrbits frame;
    MandelbrotCanvas canvas;
    Mandelbrot zoomer;
    JTextField xInput, yInput;

    @Before
    public void open() {
        // Both windows are built on the event thread, and each canvas is told of the other before
        // either is shown; the test then waits for both first drawings.
        onEdt(() -> {
            zoomer = new Mandelbrot("Mandelbrot Zoomer");
            frame = new MandelbrotOrbits("Mandelbrot Orbits", true);
            canvas = frame.getCanvas();
            zoomer.getCanvas().setOrbitsCanvas(canvas);
            canvas.setZoomCanvas(zoomer.getCanvas());
            zoomer.setLocation(740, 50);
            zoomer.setVisible(true);
            frame.setVisible(true);
        });
        xInput = all(frame, JTextField.class).get(0);
        yInput = all(frame, JTextField.class).get(1);
        drawn();
        waitDrawn(zoomer.getCanvas()::getImage, zoomer.getCanvas()::isRunning);
    }

    @After
    public void close() {
        onEdt(() -> {
            zoomer.getCanvas().stopDrawing();
            zoomer.dispose();
            frame.dispose();
        });
    }

    void drawn() {
        waitDrawn(canvas::getImage, canvas::isRunning);
    }

    /**
     * Rounds to the nearest pixel, unlike Gui.indexAt, which truncates; a value of 255.6 columns
     * becomes column 256.
     */
    int px(double x) {
        return (int)((x - canvas.getXmin()) / (canvas.getXmax() - canvas.getXmin()) * canvas.getImage().getWidth() + 0.5);
    }

    int py(double y) {
        return (int)((canvas.getYmax() - y) / (canvas.getYmax() - canvas.getYmin()) * canvas.getImage().getHeight() + 0.5);
    }

    /** True where the shot shows an orbit's colour over the gray picture. */
    static boolean coloured(BufferedImage shot, int x, int y) {
        int rgb = shot.getRGB(x, y);
        // The picture under the orbit is gray, with equal red and blue, so any difference between
        // those two channels marks an orbit's colour.
        return (rgb >> 16 & 255) != (rgb & 255);
    }

    /** True where the zoomer shows its orbit, in white, at the point (x,y). */
    boolean zoomerShows(double x, double y) {
        mb2.MandelbrotCanvas z = zoomer.getCanvas();
        // The zoomer's canvas is taken to be 512 by 384 pixels, and a pixel counts only when it is
        // opaque pure white.
        int ix = (int)((x - z.getXmin()) / (z.getXmax() - z.getXmin()) * 512 + 0.5);
        int iy = (int)((z.getYmax() - y) / (z.getYmax() - z.getYmin()) * 384 + 0.5);
        return shot(z).getRGB(ix, iy) == 0xFFFFFFFF;
    }

    @Test
    public void orbitsWindowDrawsTheSet() {
        assertEquals(250, indexAt(canvas.getImage(), 0, 0, canvas.getXmin(), canvas.getXmax(),
                                  canvas.getYmin(), canvas.getYmax()));
        assertNotEquals(250, canvas.getImage().getRaster().getSample(0, 0, 0));
    }

    @Test
    public void clickShowsPointOrbitAndControlClickLineOrbit() {
        // The orbit of 0.5+0.5i starts 0.5+0.5i, 0.5+1i, ...; halfway between the first two
        // points only a line orbit is drawn.
        int x = px(0.5), y = py(0.5), midY = (y + py(1)) / 2;
        // The fields are read right after the click, so the click itself must have set the point;
        // the tolerance of 0.01 allows for rounding to a pixel.
        click(canvas, x, y, 0);
        double cx = Double.parseDouble(xInput.getText()), cy = Double.parseDouble(yInput.getText());
        assertEquals(0.5, cx, 0.01);
        assertEquals(0.5, cy, 0.01);
        BufferedImage shot = shot(canvas);
        assertTrue(coloured(shot, x, y));
        assertFalse(coloured(shot, x, midY));
        assertTrue(zoomerShows(cx, cy));

        // A control-click on the same pixel switches to a line orbit, which must also colour the
        // point halfway to the next one.
        click(canvas, x, y, InputEvent.CTRL_DOWN_MASK);
        assertTrue(coloured(shot(canvas), x, midY));
        assertTrue(zoomerShows(cx, cy));
    }

    @Test
    public void shiftDragShowsMultiOrbitUnlessReleasedAtThePress() {
        drag(canvas, 100, 300, 300, 300, InputEvent.SHIFT_DOWN_MASK);
        assertTrue(coloured(shot(canvas), 200, 300));
        // A release one pixel from the press must draw no orbit at all, leaving both the start and
        // the middle of the row gray.
        drag(canvas, 100, 300, 101, 300, InputEvent.SHIFT_DOWN_MASK);
        BufferedImage shot = shot(canvas);
        assertFalse(coloured(shot, 100, 300));
        assertFalse(coloured(shot, 200, 300));
    }

    @Test
    public void setDrawsTheOrbitOfLegalValuesOnly() {
        JButton set = find(frame, JButton.class);
        onEdt(() -> {
            xInput.setText("0.5");
            yInput.setText("0.5");
            set.doClick(0);
        });
        assertTrue(coloured(shot(canvas), px(0.5), py(0.5)));
        assertTrue(zoomerShows(0.5, 0.5));

        onEdt(() -> xInput.setText("abc"));
        // Enter in the x field must refuse a malformed number; then a y outside -5 to 5 must be
        // refused too, and the orbit of 0.5+0.5i must stay drawn in both windows.
        String text = message(() -> xInput.postActionEvent());
        assertEquals("The value specifed for x is not a legal real number.", text);
        onEdt(() -> {
            xInput.setText("-1");
            yInput.setText("7");
        });
        text = message(() -> set.doClick(0));
        assertEquals("The value specified for y must be in the range -5 to 5.", text);
        assertTrue(coloured(shot(canvas), px(0.5), py(0.5)));
        assertFalse(coloured(shot(canvas), px(-1), py(0)));
        assertTrue(zoomerShows(0.5, 0.5));
    }

    @Test
    public void resizedWindowIsDrawnAgainAtTheNewSize() {
        onEdt(() -> {
            frame.setSize(frame.getWidth() + 100, frame.getHeight() + 60);
            frame.validate();
        });
        // Growing the window by 100 by 60 pixels is expected to give an 820 by 600 image, drawn
        // again with the origin in the set.
        waitFor("the new image", () -> canvas.getImage().getWidth() == 820);
        drawn();
        assertEquals(600, canvas.getImage().getHeight());
        assertEquals(250, indexAt(canvas.getImage(), 0, 0, canvas.getXmin(), canvas.getXmax(),
                                  canvas.getYmin(), canvas.getYmax()));
    }

    @Test
    public void sliderSetsThePointCountBeforeAnyOrbit() {
        onEdt(() -> find(frame, JSlider.class).setValue(300));
        click(canvas, px(0), py(0), 0);
        shot(canvas);
        // The slider is set before any orbit is drawn, and the first orbit must then hold 300
        // points.
        assertEquals(300, canvas.orbitData.size());
    }

}
