/*
 * Opens a window around a 512-by-384 MandelbrotCanvas that ignores its close button. The window
 * shows the canvas's own menus plus an Examples menu, and two radio buttons sit below the image.
 * The radio buttons switch the canvas between zooming and orbit selection through setDoOrbits. The
 * Examples menu installs one of twenty hard-coded views into the canvas as Example objects, or
 * records the canvas's current state as a new Example and reinstalls it later. getCanvas hands the
 * canvas out so outside code can link it to other canvases.
 */
package mb2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class shows a "full-featured" MandelbrotCanvas in a window whose
 * close-button does nothing.
 */
public class Mandelbrot extends JFrame {

   /**
    * Assigned once in the constructor; the menu's handlers read it only when a command arrives, by
    * which time it is set.
    */
   MandelbrotCanvas canvas;  // The canvas where the image is drawn.

   /**
    * Constructor install an object of type MandelbrotCanvas into the window.
    */
   public Mandelbrot(String title) {

      // The title must be passed to the JFrame constructor before anything else in the body runs.
      super(title);

      // Clicking the close button leaves the frame open, so the frame goes away only when other
      // code disposes of it.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

      // Create a 512-by-384 canvas.

      canvas = new MandelbrotCanvas(512,384);
      
      // Get the menu bar for the canvas, add the Examples menu to it,
      // and use it as the menu bar of this frame.
      
      JMenuBar menuBar = canvas.createMenus(false, false);
      // exampleMenu is already built here even though it is declared further down, because
      // instance field initializers run right after the super call and before this part of the
      // constructor.
      menuBar.add(exampleMenu);
      setJMenuBar(menuBar);

      getContentPane().setLayout(new BorderLayout(5,5));
      getContentPane().add(canvas, BorderLayout.CENTER);

         // A panel below the canvas holds radio buttons that select
         // what a mouse click on the canvas does.

      JPanel displayAndButtons = new JPanel();
      displayAndButtons.add(new JLabel("Mouse Action: "));
      getContentPane().add(displayAndButtons, BorderLayout.SOUTH);

      // Grouping makes the two buttons exclusive, with Zoom In/Out selected at start.
      ButtonGroup mouseActionButtonGroup = new ButtonGroup();
      final JRadioButton zoomButton = new JRadioButton("Zoom In/Out", true);
      final JRadioButton orbitsButton = new JRadioButton("Select Orbit");
      mouseActionButtonGroup.add(zoomButton);
      mouseActionButtonGroup.add(orbitsButton);
      displayAndButtons.add(zoomButton);
      displayAndButtons.add(orbitsButton);
      // One listener serves both buttons and reads zoomButton's state rather than the event
      // source, so either click passes false to setDoOrbits when zoom is selected and true when
      // orbits is.
      ActionListener actionListener = new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              if (zoomButton.isSelected())
                  canvas.setDoOrbits(false);
              else
                  canvas.setDoOrbits(true);
          }
      };
      zoomButton.addActionListener(actionListener);
      orbitsButton.addActionListener(actionListener);

      // Sizes the frame to the preferred sizes of the menu bar, canvas and button panel.
      pack();

   }
   
   public MandelbrotCanvas getCanvas() {
       return canvas;
   }

      // Menu that sets the canvas to one of the built-in examples, and that
      // can remember the current example and restore it later.

   private xMenu exampleMenu = new xMenu("Examples") {
      // Holds every remembered Example in the order recorded; nothing removes entries, and
      // remembering the same view twice stores two copies.
      Vector rememberedExamples = new Vector();
      // Builds the menu as a submenu of twenty built-in examples, a separator and the remember
      // command; remembered entries are appended after these.
      public void create() {
          addSubmenu( "Built-In Examples", new String[] { "Example 1",
                             "Example 2", "Example 3", "Example 4", "Example 5",
                             "Example 6", "Example 7", "Example 8", "Example 9",
                             "Example 10", "Example 11", "Example 12", "Example 13",
                             "Example 14", "Example 15", "Example 16", "Example 17",
                             "Example 18", "Example 19", "Example 20"  } );
          addSeparator();
          add("Remember Current Example");
      }
      public void doCommand(int commandCode) {
          // Code 3 is the remember command: it snapshots the canvas into an Example and adds a
          // menu entry numbered by the new list size, so the first snapshot becomes Remembered
          // Example 1.
          if (commandCode == 3) {
             rememberedExamples.addElement(new Example(canvas));
             add("Remembered Example " + rememberedExamples.size());
          }
          else if (commandCode > 3) {
             canvas.install((Example)rememberedExamples.elementAt(commandCode-4));
          }
      }
      // Each case builds an Example from the x range, y range, palette index, Mandelbrot color
      // index, iterations index, palette offset and stretch flag; an item number outside 1 to 20
      // matches no case and changes nothing.
      public void doSubmenuCommand(int commandCode, int itemNumber) {
         switch (itemNumber) {
            case 1:
               canvas.install(new Example(-1.2623031086727636, -1.2623031083919118,
                                      0.38359354964064757, 0.3835935498512864,
                                       2, 2, 6, 0, true));
               break;
            case 2:
               canvas.install(new Example(-1.6744096756044493, -1.6744096717769306,
                                      4.716419197284976E-5, 4.7167062611931696E-5,
                                       1, 1, 9, 1, false));
               break;
            case 3:
               // This view spans 0.0130208 in x and 0.009765625 in y, a 4:3 ratio like the
               // 512-by-384 canvas.
               canvas.install(new Example(-0.7515104166666667, -0.7384895833333335,
                                      -0.1179174885797342, -0.1081518635797342,
                                       8, 1, 6, 0, false));
               break;
            case 4:
               canvas.install(new Example(-0.7499091084798178, -0.7498073832194011,
                                      -0.01512001519187344, -0.01504372124656094,
                                       1, 1, 6, 0, false));
               break;
            case 5:
               canvas.install(new Example(0.2860151227315265, 0.2860183016459146,
                                      0.01153630275662951, 0.01153868694242053,
                                       1, 1, 6, 0, false));
               break;
            case 6:
               canvas.install(new Example(0.28601560167064516, 0.2860156017191516,
                                      0.01153748597592363, 0.01153748601230342,
                                       1, 1, 6, 0, false));
               break;
            case 7:
               canvas.install(new Example(-1.3947314267481365, -1.394731382851799,
                                      0.004504196998884557, 0.004504229921137647,
                                       3, 1, 4, 0, false));
               break;
            case 8:
               // Here the palette is shifted by an offset of 144 and not stretched, with
               // iterations index 9.
               canvas.install(new Example(-1.9409828792443582, -1.9409828789406118,
                                      0.0006481238065002669, 0.0006481240343100379,
                                       1, 1, 9, 144, false));
               break;
            case 9:
               canvas.install(new Example(-1.6730348358495644, -1.6730348356555387,
                                      0.00611388336272725, 0.006113883508246402,
                                       1, 1, 3, 0, false));
               break;
            case 10:
               canvas.install(new Example(0.32642717997233067, 0.3265289052327473,
                                      -0.05451000956418885, -0.05443371561887635,
                                       2, 3, 7, 0, true));
               break;
            case 11:
               canvas.install(new Example(-1.4021907088881804, -1.4021907086941547,
                                      0.0007378685846386933, 0.0007378687301578456,
                                       1, 1, 5, 0, false));
               break;
            case 12:
               canvas.install(new Example(-1.0416723413703342, -1.0416723165350656,
                                      0.3366316369357815, 0.336631655562233,
                                       1, 1, 3, 248, true));
               break;
            case 13:
               // This view spans only about 3.03e-12 in x, about 5.9e-15 per column across 512
               // columns.
               canvas.install(new Example(-1.041672334826009, -1.0416723348229773,
                                      0.33663164211039953, 0.33663164211267327,
                                       1, 1, 10, 0, true));
               break;
            case 14:
               canvas.install(new Example(-1.263043835957845, -1.263018404642741,
                                      0.04471644908688135, 0.04473552257320947,
                                       1, 1, 2, 0, true));
               break;
            case 15:
               canvas.install(new Example(-1.2572854146671792, -1.2572854084583622,
                                      0.038280500524232035, 0.03828050518084491,
                                       1, 1, 9, 147, true));
               break;
            case 16:
               canvas.install(new Example(0.25989953896993, 0.25989963831106766,
                                      0.001612579325834812, 0.0016126583831640783,
                                       1, 1, 4, 50, false));
               break;
            case 17:
               canvas.install(new Example(-0.3731076707689312, -0.37310663057550525,
                                      0.6481845448352237, 0.6481853249802931,
                                      1, 1, 6, 136, true));
               break;
            case 18:
               canvas.install(new Example(-1.275545173217428, -1.2755451670625497,
                                      0.18858615131552137, 0.18858615593168024,
                                      1, 1, 4, 1, false));
               break;
            case 19:
               canvas.install(new Example(-1.3937272129058824, -1.3937272129019853,
                                      0.10998468217258962, 0.10998468217551245,
                                      1, 1, 6, 1, false));
               break;
            case 20:
               canvas.install(new Example(0.3547193109712576, 0.35474099268422055,
                                      0.09540200249324848, 0.09541826377797069,
                                      1, 1, 7, 1, true));
               break;
         }
      }
   }; // end exampleMenu

} // end class Mandelbrot
