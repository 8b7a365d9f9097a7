/*
 * Builds the settings panel: a Segmentation check box above a SegmentationPanel, kept in step so
 * that ticking the box switches the panel's controls on or off. getDetectionParameters writes the
 * on state as SEGMENTATION and then lets the panel add its own fields.
 */
package iu.ducret.MicrobeJ;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Holds the SegmentationPanel under its on/off box and gathers the detection parameters.
 */
public class ParentPanel extends JPanel {

   final JCheckBox cbSegmentation = new JCheckBox("Segmentation");
   final SegmentationPanel segmentationPanel = new SegmentationPanel(this);

   public ParentPanel() {
      super(new BorderLayout());
      add(cbSegmentation, BorderLayout.NORTH);
      add(segmentationPanel, BorderLayout.CENTER);
      // Loads the panel's defaults before isOn is read, so the box starts in the panel's state.
      segmentationPanel.setParameters(null);
      cbSegmentation.setSelected(segmentationPanel.isOn());
      cbSegmentation.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            segmentationPanel.refreshControls(cbSegmentation.isSelected());
         }
      });
   }

   public Property getDetectionParameters() {
      Property P = new Property();
      P.set("SEGMENTATION", segmentationPanel.isOn());
      return segmentationPanel.getParameters(P);
   }
}
