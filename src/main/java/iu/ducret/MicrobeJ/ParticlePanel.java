/*
 * Base class of settings panels held by a ParentPanel. It keeps an on flag:
 * refreshControls(boolean) stores the flag and passes it as both arguments to the two-argument
 * overload, which subclasses override to enable their controls, and the no-argument form reapplies
 * the stored flag. The active image is whatever ImageJ's WindowManager reports as current, so it
 * may be null.
 */
package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.WindowManager;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Base of the settings panels: the on state, the icon swap of a test button and the active image.
 */
public abstract class ParticlePanel extends JPanel {

   protected final ParentPanel parent;
   protected final ImageIcon stopIcon = MJ.getIcon("stop_mini");
   private ImageIcon tempIcon;
   private boolean on;

   public ParticlePanel(ParentPanel parent, boolean on) {
      this.parent = parent;
      this.on = on;
   }

   public abstract void setParameters(Property param);

   public abstract Property getParameters();

   public abstract Property getParameters(Property param);

   public abstract void close();

   /**
    * Delegates to the parent, so every panel reports the same combined settings.
    */
   public Property getDetectionParameters() {
      return parent.getDetectionParameters();
   }

   public void setTempIcon(ImageIcon icon) {
      tempIcon = icon;
   }

   public ImageIcon getTempIcon() {
      return tempIcon;
   }

   public boolean isOn() {
      return on;
   }

   public void refreshControls(boolean state) {
      on = state;
      refreshControls(state, state);
   }

   public void refreshControls() {
      refreshControls(on);
   }

   public void refreshControls(boolean state, boolean selected) {
   }

   public ImagePlus getImage() {
      return WindowManager.getCurrentImage();
   }

   public boolean isImageActive() {
      return getImage() != null;
   }
}
