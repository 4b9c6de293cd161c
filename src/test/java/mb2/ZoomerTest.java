/*
 * Drives a real zoomer frame through its menu bar and canvas, and checks the results through the
 * canvas's getters and the palette indices of its image, where the tests expect 250 at points of
 * the set such as the origin. Each test starts from a freshly opened frame whose first drawing has
 * finished, and ends by stopping any drawing and disposing the frame. Most actions choose menu
 * items found by their text, so a renamed item makes its test fail to find it. The last group of
 * tests calls canvas methods that the menus do not offer.
 */
package mb2;

import static org.junit.Assert.*;
import static testing.Gui.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The zoomer window: its menus and mouse actions, as a user drives them.
 */
public class ZoomerTest {

    Mandelbrot frame;
    MandelbrotCanvas canvas;
    JMenuBar bar;

    @Before
    public void open() {
        // The frame is built and shown on the event thread; drawn() then waits for its first
        // drawing, so every test starts from a finished image at the default limits.
        frame = onEdt(() -> {
            Mandelbrot f = new Mandelbrot("Mandelbrot Zoomer");
            f.setVisible(true);
            return f;
        });
        canvas = frame.getCanvas();
        bar = frame.getJMenuBar();
        drawn();
    }

    @After
    public void close() {
        onEdt(() -> {
            // Stopping first ends any computation that is still writing into the image, such as
            // the long drawings that some tests leave running.
            canvas.stopDrawing();
            frame.dispose();
        });
    }

    void drawn() {
        waitDrawn(canvas::getImage, canvas::isRunning);
    }

    double[] limits() {
        return new double[] { canvas.getXmin(), canvas.getXmax(), canvas.getYmin(), canvas.getYmax() };
    }

    /**
     * Maps a point of the plane to the pixel that shows it under the current limits; the pixel is
     * truncated, not rounded, so with 512 columns over width w, the point xmin + w/2 falls in
     * column 256.
     */
    int index(double x, double y) {
        return indexAt(canvas.getImage(), x, y, canvas.getXmin(), canvas.getXmax(), canvas.getYmin(), canvas.getYmax());
    }

    int corner() {
        return canvas.getImage().getRaster().getSample(0, 0, 0);
    }

    /**
     * Counts the pixels that hold index 250, which the tests take as the size of the set as drawn.
     */
    int pixelsInSet() {
        int n = 0;
        BufferedImage img = canvas.getImage();
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRaster().getSample(x, y, 0) == 250)
                    n++;
        return n;
    }

    @Test
    public void eachRenderTypeDrawsTheSet() {
        String[] types = { "Column-by-Column", "Progressive (Blocks)", "Progressive (Lines)" };
        for (int i = 0; i < types.length; i++) {
            choose(bar, types[i]);
            choose(bar, "Start Drawing");
            drawn();
            // Render styles are numbered 1 to 3 in the order of the types array, and each must
            // give a finished picture with the origin in the set and the top-left corner outside
            // it.
            assertEquals(i + 1, canvas.getRenderStyle());
            assertEquals(types[i], 250, index(0, 0));
            assertNotEquals(types[i], 250, corner());
        }
    }

    @Test
    public void examplesAreInstalledAndRemembered() {
        choose(bar, "Example 3");
        drawn();
        double[] example = limits();
        assertEquals(-0.7515104166666667, example[0], 1e-9);
        assertEquals(-0.1081518635797342, example[3], 1e-9);
        assertEquals(8, canvas.getSelectedPalette());
        assertEquals(2500, canvas.getMaxIterations());
        choose(bar, "Remember Current Example");
        choose(bar, "Restore All Defaults");
        drawn();
        assertEquals(1, canvas.getSelectedPalette());
        assertEquals(250, canvas.getMaxIterations());
        // Restoring defaults must not forget the remembered view: choosing it brings back the
        // exact limits, palette 8 and 2500 iterations, and the iteration radio item must follow.
        choose(bar, "Remembered Example 1");
        drawn();
        assertArrayEquals(example, limits(), 1e-15);
        assertEquals(8, canvas.getSelectedPalette());
        assertEquals(2500, canvas.getMaxIterations());
        assertTrue(item(bar, "2500").isSelected());
    }

    @Test
    public void undoAndRedoChangeOfLimits() {
        double[] before = limits();
        assertFalse(item(bar, "Undo Change of Limits").isEnabled());
        click(canvas, 256, 192, 0);
        drawn();
        double[] zoomed = limits();
        choose(bar, "Undo Change of Limits");
        drawn();
        // Undo must restore the limits exactly, with no tolerance; one zoom leaves one step of
        // history, so Undo is disabled after it, and Redo likewise after redoing.
        assertArrayEquals(before, limits(), 0);
        assertFalse(item(bar, "Undo Change of Limits").isEnabled());
        choose(bar, "Redo Change of Limits");
        drawn();
        assertArrayEquals(zoomed, limits(), 0);
        assertFalse(item(bar, "Redo Change of Limits").isEnabled());
    }

    @Test
    public void paletteAnimationStartsStopsAndIsRestored() {
        choose(bar, "Start Palette Animation");
        // The item keeps its place, but its text flips between Start and Stop, so it is found
        // under its new name.
        assertNotNull(item(bar, "Stop Palette Animation"));
        waitFor("the palette to rotate", () -> canvas.getPaletteOffset() != 0);
        choose(bar, "Stop Palette Animation");
        int offset = canvas.getPaletteOffset();
        try {
            Thread.sleep(300);
        }
        catch (InterruptedException e) {
        }
        assertEquals(offset, canvas.getPaletteOffset());
        assertNotNull(item(bar, "Start Palette Animation"));
        choose(bar, "Restore Palette");
        assertEquals(0, canvas.getPaletteOffset());
    }

    @Test
    public void rememberedExampleKeepsIterationsAboveFourteenthChoice() {
        // The remembered example must bring back exactly 50000 iterations; the count is read
        // without waiting for the slow drawing, which Stop Drawing then ends.
        choose(bar, "50000");
        choose(bar, "Remember Current Example");
        choose(bar, "Restore All Defaults");
        drawn();
        choose(bar, "Remembered Example 1");
        assertEquals(50000, canvas.getMaxIterations());
        choose(bar, "Stop Drawing");
    }

    @Test
    public void restoreAllDefaultsLeavesThePaletteUnrotated() {
        choose(bar, "Restore All Defaults");
        // Checked at once, without waiting for a drawing, so the offset must already be 0 when the
        // menu action returns.
        assertEquals(0, canvas.getPaletteOffset());
    }

    @Test
    public void progressiveLinesFirstPassReachesTheRightEdge() {
        Vector<int[]> reports = new Vector<int[]>();
        // The subclass records the left edge and width of every strip reported through newData and
        // is never put in a window; a Vector is used because its adds and its iteration are
        // synchronized, and the reports may come from a computing thread.
        MandelbrotCanvas lines = onEdt(() -> new MandelbrotCanvas(512, 384) {
            public void newData(int left, int top, int width, int height) {
                reports.add(new int[] { left, width });
            }
        });
        onEdt(() -> {
            lines.setRenderStyle(3);
            lines.doDraw();
        });
        waitDrawn(lines::getImage, lines::isRunning);
        boolean reached = false;
        for (int[] r : reports)
            reached |= r[1] == 128 && r[0] + r[1] == 512;
        assertTrue(reached);
    }

    @Test
    public void mouseClicksZoom() {
        double[] l = limits();
        double w = l[1] - l[0], h = l[3] - l[2];
        // A plain click at (128,96) is expected to zoom in by 2, centred on the clicked point: for
        // width w, the new centre is xmin + w/4 across and ymax - h/4 down.
        double x = l[0] + 128 * w / 512, y = l[3] - 96 * h / 384;
        click(canvas, 128, 96, 0);
        drawn();
        assertEquals(x, (canvas.getXmin() + canvas.getXmax()) / 2, 1e-12);
        assertEquals(y, (canvas.getYmin() + canvas.getYmax()) / 2, 1e-12);
        assertEquals(w / 2, canvas.getXmax() - canvas.getXmin(), 1e-12);

        l = limits();
        x = l[0] + 100 * (l[1] - l[0]) / 512;
        y = l[3] - 300 * (l[3] - l[2]) / 384;
        // Shift halves the width again, to w/4, but keeps the clicked point under the cursor, at
        // 100/512 of the width and 300/384 of the height both before and after.
        click(canvas, 100, 300, InputEvent.SHIFT_DOWN_MASK);
        drawn();
        assertEquals(w / 4, canvas.getXmax() - canvas.getXmin(), 1e-12);
        assertEquals(x, canvas.getXmin() + 100 * (canvas.getXmax() - canvas.getXmin()) / 512, 1e-12);
        assertEquals(y, canvas.getYmax() - 300 * (canvas.getYmax() - canvas.getYmin()) / 384, 1e-12);

        click(canvas, 100, 300, InputEvent.CTRL_DOWN_MASK);
        drawn();
        assertEquals(w / 2, canvas.getXmax() - canvas.getXmin(), 1e-12);
    }

    @Test
    public void draggedBandZoomsAndTooThinBandDoesNothing() {
        double[] l = limits();
        // A band 100 by 1 pixels is too thin and must leave the limits unchanged, so there is no
        // drawing to wait for.
        drag(canvas, 100, 100, 200, 101, 0);
        assertArrayEquals(l, limits(), 0);
        double pw = (l[1] - l[0]) / 512, ph = (l[3] - l[2]) / 384;
        drag(canvas, 100, 100, 200, 180, 0);
        drawn();
        // The band is widened to the image's shape: 107 by 80 pixels.
        assertEquals(l[0] + 100 * pw, canvas.getXmin(), 1e-12);
        // The widened band spans columns 100 to 207; its centre stays on row 140, midway between
        // rows 100 and 180.
        assertEquals(l[0] + 207 * pw, canvas.getXmax(), 1e-12);
        assertEquals(l[3] - 140 * ph, (canvas.getYmin() + canvas.getYmax()) / 2, 1e-12);
    }

    @Test
    public void stopDrawingHaltsAndStartDrawingDrawsAgain() {
        // With 100000 iterations the drawing is slow enough to still be running when Stop Drawing
        // is chosen.
        choose(bar, "100000");
        choose(bar, "Start Drawing");
        waitFor("the drawing to start", () -> canvas.isRunning());
        choose(bar, "Stop Drawing");
        assertFalse(canvas.isRunning());
        assertEquals(252, index(0, 0));
        assertTrue(item(bar, "Start Drawing").isEnabled());
        // A quick 250-iteration redraw must fill the image again, putting 250 back at the origin.
        choose(bar, "250");
        choose(bar, "Start Drawing");
        drawn();
        assertEquals(250, index(0, 0));
    }

    @Test
    public void zoomInOutAndRestoreDefaultLimits() throws Exception {
        double[] l = limits();
        choose(bar, "Zoom In");
        drawn();
        // Zoom In must keep the centre and halve the width; the two Zoom Outs then leave twice the
        // starting width.
        assertEquals((l[1] - l[0]) / 2, canvas.getXmax() - canvas.getXmin(), 1e-12);
        assertEquals((l[0] + l[1]) / 2, (canvas.getXmin() + canvas.getXmax()) / 2, 1e-12);
        assertEquals((l[2] + l[3]) / 2, (canvas.getYmin() + canvas.getYmax()) / 2, 1e-12);
        choose(bar, "Zoom Out");
        choose(bar, "Zoom Out");
        drawn();
        assertEquals((l[1] - l[0]) * 2, canvas.getXmax() - canvas.getXmin(), 1e-12);

        // Zoom In and Zoom Out in one burst, so each drawing starts before the last one's runner
        // has begun: each picture must be finished, and no runner may end in an exception.
        JMenuItem in = item(bar, "Zoom In"), out = item(bar, "Zoom Out");
        Vector<Throwable> errors = new Vector<Throwable>();
        // Exceptions on runner threads would not fail the test by themselves, so the default
        // handler collects them; each burst of three In and Out pairs leaves the limits as they
        // were.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
        try {
            for (int i = 0; i < 10; i++) {
                onEdt(() -> {
                    for (int k = 0; k < 3; k++) {
                        in.doClick(0);
                        out.doClick(0);
                    }
                });
                drawn();
            }
            // Gives the runners that were replaced in the last burst time to end, and to report
            // any exception, before the handler is removed.
            Thread.sleep(1000);
        }
        finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertEquals(new Vector<Throwable>(), errors);
        assertEquals((l[1] - l[0]) * 2, canvas.getXmax() - canvas.getXmin(), 1e-12);
        choose(bar, "Restore Default Limits");
        drawn();
        assertEquals(-1.25, canvas.getYmin(), 1e-12);
        assertEquals(1.25, canvas.getYmax(), 1e-12);
        assertEquals(-2.3333, canvas.getXmin(), 1e-4);
    }

    @Test
    public void showLimitsShowsTheFourLimits() {
        String text = message(() -> item(bar, "Show Limits").doClick(0));
        assertTrue(text, text.contains("xmin = " + canvas.getXmin()));
        assertTrue(text, text.contains("xmax = " + canvas.getXmax()));
        assertTrue(text, text.contains("ymin = " + canvas.getYmin()));
        assertTrue(text, text.contains("ymax = " + canvas.getYmax()));
    }

    @Test
    public void maxIterationsChoiceIsUsedByTheNextDrawing() {
        int inSet = pixelsInSet();
        choose(bar, "1000");
        choose(bar, "Start Drawing");
        drawn();
        assertEquals(1000, canvas.getMaxIterations());
        // More iterations let more points escape, so fewer pixels keep the in-set index.
        assertTrue(pixelsInSet() < inSet);
    }

    @Test
    public void choosingAPaletteRecoloursWithoutRedrawing() {
        int[] before = canvas.getImage().getRaster().getPixels(0, 0, 512, 384, (int[])null);
        choose(bar, "GrayScale");
        assertTrue(item(bar, "Start Drawing").isEnabled());
        // A palette change alters only the colours, so the raster's indices must stay the same; in
        // GrayScale, index k is expected to show as gray level k, so k = 3 gives 0xFF030303.
        assertArrayEquals(before, canvas.getImage().getRaster().getPixels(0, 0, 512, 384, (int[])null));
        int k = corner();
        assertEquals(0xFF000000 | k << 16 | k << 8 | k, canvas.getImage().getRGB(0, 0));
    }

    @Test
    public void stretchAndDuplicatePaletteChangeTheNextDrawing() {
        choose(bar, "1000");
        choose(bar, "Stretch Palette");
        choose(bar, "Start Drawing");
        drawn();
        assertEquals(0, corner());  // 3 iterations of 1000, stretched over 250 colours
        // Duplicating repeats the palette instead of stretching it, so the corner's 3 iterations
        // map straight to index 3.
        choose(bar, "Duplicate Palette");
        choose(bar, "Start Drawing");
        drawn();
        assertEquals(3, corner());
    }

    // Public calls of the canvas that the zoomer's menu bar does not offer.

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedParametersAreOpenedAgain() throws Exception {
        // A view whose limits and settings all differ from the defaults, so reopening it after
        // Restore All Defaults shows whether the file carried each value.
        onEdt(() -> canvas.install(new Example(-1, 0, -0.5, 0.25, 2, 3, 7, 40, true)));
        drawn();
        double[] saved = limits();
        File file = new File(folder.getRoot(), "view.params");
        chooseFile(canvas::doSave, file);
        // The save is only started by approving the chooser, so the test polls until the file has
        // content.
        waitFor("the file", () -> file.length() > 0);
        choose(bar, "Restore All Defaults");
        drawn();
        chooseFile(canvas::doOpen, file);
        // The palette switching to 2 shows that the file has been read.
        waitFor("the parameters", () -> canvas.getSelectedPalette() == 2);
        drawn();
        assertArrayEquals(saved, limits(), 1e-15);
        assertEquals(3, canvas.getSelectedMandelbrotColor());
        assertEquals(3000, canvas.getMaxIterations());
        assertEquals(40, canvas.getPaletteOffset());
        assertTrue(canvas.getStretchPalette());
    }

    @Test
    public void fileWithIllegalLimitsIsRefused() throws Exception {
        double[] before = limits();
        File file = folder.newFile("bad.params");
        Files.write(file.toPath(), "%MBJava 1.0\n1.0\n0.0\n-1.0\n1.0\n".getBytes());
        chooseFile(canvas::doOpen, file);
        // chooseFile has already started the open, so the empty task only waits for the error
        // dialog it raises; the limits must stay as they were.
        String text = message(() -> {});
        assertTrue(text, text.contains("Illegal values found in file"));
        assertArrayEquals(before, limits(), 0);
    }

    @Test
    public void imageIsSavedAsPNG() throws Exception {
        File file = new File(folder.getRoot(), "picture.png");
        chooseFile(canvas::doSavePNG, file);
        waitFor("the image file", () -> file.length() > 0);
        BufferedImage png = ImageIO.read(file);
        assertEquals(512, png.getWidth());
        assertEquals(384, png.getHeight());
        assertEquals(canvas.getImage().getRGB(0, 0), png.getRGB(0, 0));
    }

    @Test
    public void canvasSizeAndMandelbrotColorAreSet() {
        onEdt(() -> canvas.setCanvasSize(320, 256));
        drawn();
        assertEquals(320, canvas.getImage().getWidth());
        assertEquals(256, canvas.getImage().getHeight());
        assertEquals(250, index(0, 0));
        onEdt(() -> canvas.setMandelbrotColor(3));
        // Mandelbrot colour 3 is expected to make entry 250 of the colour model, the in-set index,
        // pure red.
        assertEquals(Color.red.getRGB(), canvas.getImage().getColorModel().getRGB(250));
    }

}
