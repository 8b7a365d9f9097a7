package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.plugin.RoiScaler;

import java.awt.Rectangle;

public class ListOfRoi {

   /** The roi moved into the crop whose origin is (bounds.x - dx, bounds.y - dy), then scaled. */
   public static Roi scale(Roi roi, Rectangle bounds, int dx, int dy, int scale) {
      Roi moved = (Roi) roi.clone();
      moved.setLocation(roi.getXBase() - bounds.x + dx, roi.getYBase() - bounds.y + dy);
      return RoiScaler.scale(moved, scale, scale, false);
   }
}
