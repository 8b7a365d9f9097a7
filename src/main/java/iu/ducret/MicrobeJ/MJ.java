package iu.ducret.MicrobeJ;

import ij.IJ;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Shared helpers on ImageJ: debug mode, icons, the escape flag, status and errors.
 */
public class MJ {

   /** ImageJ's debug mode (Edit > Options > Misc). */
   public static boolean isDevMode() {
      return IJ.debugMode;
   }

   public static ImageIcon getIcon(String name) {
      return new ImageIcon(MJ.class.getResource("icons/" + name + ".png"));
   }

   /** Raises ImageJ's escape flag, which the tester checks between particles. */
   public static void setEscape() {
      IJ.setKeyDown(KeyEvent.VK_ESCAPE);
   }

   public static void loadingState(boolean state) {
      IJ.showStatus(state ? "Testing..." : "");
   }

   public static void showStatus(String message) {
      IJ.showStatus(message);
   }

   public static void showError(String message) {
      IJ.error(message);
   }
}
