// Stands in for the applet's host: no machine here has a browser plug-in or an appletviewer,
// so this shows MandelbrotOrbits2Launcher in a window, as a host page would, and does no more.
// Run it with:  java -cp target/classes examples/AppletHost.java

import javax.swing.JFrame;

public class AppletHost {

    public static void main(String[] args) {
        JFrame frame = new JFrame("MandelbrotOrbits2Launcher");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(new MandelbrotOrbits2Launcher());
        frame.setSize(320, 80);
        frame.setVisible(true);
    }

}
