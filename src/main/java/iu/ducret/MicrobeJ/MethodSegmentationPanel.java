/*
 * A combo box of ImageJ's auto-threshold method names that reads and writes SEGMENTATION_METHOD
 * and is enabled only when both flags given to refreshControls are true.
 */
package iu.ducret.MicrobeJ;

import ij.process.AutoThresholder;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The user-defined segmentation method: one of ImageJ's auto-threshold methods.
 */
public class MethodSegmentationPanel extends JPanel {

   private final JComboBox cbMethod = new JComboBox(AutoThresholder.getMethods());

   public MethodSegmentationPanel(SegmentationPanel parent) {
      cbMethod.setUI(new MicrobeJComboBoxUI());
      add(cbMethod);
   }

   public void setParameters(Property P) {
      // A missing key selects "Default"; a name not in the list leaves the selection as it was.
      cbMethod.setSelectedItem(P.getS("SEGMENTATION_METHOD", "Default"));
   }

   public void getParameters(Property P) {
      P.set("SEGMENTATION_METHOD", cbMethod.getSelectedItem());
   }

   public void refreshControls(boolean state, boolean selected) {
      cbMethod.setEnabled(state && selected);
   }
}
