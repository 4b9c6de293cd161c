package testing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import static org.junit.Assert.fail;

/**
 * Drives real Swing frames from a test: the event thread, menus, mouse events,
 * dialogs, and waiting for a drawing to end.
 */
public class Gui {

    public static <T> T onEdt(Callable<T> task) {
        AtomicReference<T> result = new AtomicReference<T>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(task.call());
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result.get();
    }

    public static void onEdt(Runnable task) {
        onEdt(() -> { task.run(); return null; });
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!onEdt(() -> condition.getAsBoolean())) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            }
            catch (InterruptedException e) {
            }
        }
    }

    /**
     * Waits until the image exists, no computation runs, and its last column
     * no longer holds the light gray that a new or cleared image is filled with.
     */
    public static void waitDrawn(Supplier<BufferedImage> image, BooleanSupplier running) {
        waitFor("the drawing to end", () -> {
            BufferedImage img = image.get();
            if (img == null || running.getAsBoolean())
                return false;
            BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_INDEXED,
                                                    (IndexColorModel)img.getColorModel());
            Graphics g = probe.getGraphics();
            g.setColor(Color.lightGray);
            g.fillRect(0, 0, 1, 1);
            g.dispose();
            int fill = probe.getRaster().getSample(0, 0, 0);
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRaster().getSample(img.getWidth() - 1, y, 0) == fill)
                    return false;
            return true;
        });
    }

    /** The palette index of the pixel that shows the point (x,y) of the given limits. */
    public static int indexAt(BufferedImage img, double x, double y,
                              double xmin, double xmax, double ymin, double ymax) {
        int px = (int)((x - xmin) / (xmax - xmin) * img.getWidth());
        int py = (int)((ymax - y) / (ymax - ymin) * img.getHeight());
        return img.getRaster().getSample(px, py, 0);
    }

    /** What the component shows, painted into an image. */
    public static BufferedImage shot(Component c) {
        return onEdt(() -> {
            BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            c.paint(g);
            g.dispose();
            return img;
        });
    }

    public static void mouse(Component c, int id, int x, int y, int modifiers) {
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                   modifiers | MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    public static void click(Component c, int x, int y, int modifiers) {
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y, modifiers);
        mouse(c, MouseEvent.MOUSE_RELEASED, x, y, modifiers);
    }

    public static void drag(Component c, int x1, int y1, int x2, int y2, int modifiers) {
        mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1, modifiers);
        mouse(c, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, modifiers);
        mouse(c, MouseEvent.MOUSE_DRAGGED, x2, y2, modifiers);
        mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2, modifiers);
    }

    /** The menu item with the given text, searched in a menu bar and its menus. */
    public static JMenuItem item(MenuElement menu, String text) {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && text.equals(((JMenuItem)e).getText()))
                return (JMenuItem)e;
            JMenuItem found = item(e, text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Chooses the menu item with the given text, as a user's click does. */
    public static void choose(MenuElement menu, String text) {
        JMenuItem item = item(menu, text);
        onEdt(() -> item.doClick(0));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c))
                found.add((T)c);
            if (c instanceof Container)
                found.addAll(all((Container)c, type));
        }
        return found;
    }

    public static <T extends Component> T find(Container in, Class<T> type) {
        return all(in, type).get(0);
    }

    /** Starts a task, and returns the dialog holding a component of the given type once it shows. */
    public static JDialog dialogWith(Class<? extends Component> type, Runnable task) {
        SwingUtilities.invokeLater(task);
        AtomicReference<JDialog> dialog = new AtomicReference<JDialog>();
        waitFor("a dialog", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !all((JDialog)w, type).isEmpty())
                    dialog.set((JDialog)w);
            return dialog.get() != null;
        });
        return dialog.get();
    }

    /** Answers the message that the task shows, and returns its text. */
    public static String message(Runnable task) {
        JDialog dialog = dialogWith(JOptionPane.class, task);
        String text = onEdt(() -> "" + find(dialog, JOptionPane.class).getMessage());
        onEdt(() -> dialog.dispose());
        return text;
    }

    /** Approves the given file in the file chooser that the task shows. */
    public static void chooseFile(Runnable task, File file) {
        JFileChooser chooser = find(dialogWith(JFileChooser.class, task), JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

}
