/*
 * An ImageJ plugin that opens the settings panel in its own window. Closing the window disposes
 * it, and windowClosed then calls close on the segmentation panel.
 */
package iu.ducret.MicrobeJ;

import ij.plugin.PlugIn;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/** Plugins > Segmentation Settings: the settings window. */
public class Segmentation_Settings implements PlugIn {

   @Override
   public void run(String arg) {
      final ParentPanel panel = new ParentPanel();
      JFrame frame = new JFrame("Segmentation Settings");
      // Needed for windowClosed to fire, since that event follows dispose and not a plain hide.
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {

         @Override
         public void windowClosed(WindowEvent e) {
            panel.segmentationPanel.close();
         }
      });
      frame.add(panel);
      frame.pack();
      frame.setVisible(true);
   }
}
