package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Roi;

public class Experiment {

   /** A tester of the parameters on the image, or null where there is no image. */
   public static ParameterTester getBacteriaTester(ImagePlus imp, Property P, boolean overlay, boolean log, Roi roi) {
      if (imp == null) {
         MJ.showError("There is no image open");
         return null;
      }
      return new ParameterTester(imp, P, overlay, log, roi);
   }
}
