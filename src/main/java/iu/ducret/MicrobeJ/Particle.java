package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One detected object: its outline, its stack position and the parts that a mask splits it into.
 */
public class Particle {

   public final String name;
   private final Roi roi;
   private final int position;
   private boolean parentAxis;

   public Particle(String name, Roi roi, int position) {
      this.name = name;
      this.roi = roi;
      this.position = position;
   }

   public Roi getRawRoi() {
      return roi;
   }

   /** The roi's filled mask enlarged scale times, or null where the roi has none. */
   public ImageProcessor getMask(int scale) {
      ImageProcessor mask = roi.getMask();
      if (mask != null) {
         mask.setInterpolationMethod(ImageProcessor.NEAREST_NEIGHBOR);
         mask = mask.resize(mask.getWidth() * scale, mask.getHeight() * scale);
      }
      return mask;
   }

   public int getSlice() {
      return roi.getZPosition();
   }

   public int getFrame() {
      return roi.getTPosition();
   }

   public void setParentAxisFlag(boolean flag) {
      parentAxis = flag;
   }

   /**
    * The parts that m holds, named after this particle. Parts on the image edge are left out
    * unless includeEdge is set; with the parent axis flag they are ordered along the Feret axis.
    */
   public ArrayList<Particle> get(ImMask m, Parameter parameters) {
      ArrayList<Roi> rois = new ArrayList<Roi>();
      for (Roi r : m.getRois()) {
         Rectangle b = r.getBounds();
         if (parameters.includeEdge || (b.x > 0 && b.y > 0 && b.x + b.width < m.raw.getWidth() && b.y + b.height < m.raw.getHeight())) {
            rois.add(r);
         }
      }
      if (parentAxis) {
         final double angle = Math.toRadians(roi.getFeretValues()[1]);
         Collections.sort(rois, new Comparator<Roi>() {

            @Override
            public int compare(Roi r1, Roi r2) {
               return Double.compare(along(r1, angle), along(r2, angle));
            }
         });
      }
      ArrayList<Particle> particles = new ArrayList<Particle>();
      for (Roi r : rois) {
         particles.add(new Particle(name + "." + (particles.size() + 1), r, position));
      }
      return particles;
   }

   private static double along(Roi r, double angle) {
      double[] c = r.getContourCentroid();
      return c[0] * Math.cos(angle) - c[1] * Math.sin(angle);
   }
}
