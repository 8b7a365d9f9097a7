/*
 * Turns the foreground of a binary mask, cut from a raw image and possibly enlarged, into outlines
 * on the raw image. After setMask and setPosition, getRois traces the mask, shrinks each outline
 * by the scale and shifts it by the crop origin (x, y); trace on its own outlines any binary
 * processor.
 */
package iu.ducret.MicrobeJ;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.Wand;
import ij.plugin.RoiScaler;
import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 * A binary mask at scale whose origin lies at (x, y) of the raw image.
 */
public class ImMask {

   final ImageProcessor raw;
   private final int x, y;
   private final double scale;
   private int slice, frame;
   private ImageProcessor mask;

   public ImMask(ImageProcessor raw, int x, int y, double scale, Parameter parameters) {
      this.raw = raw;
      this.x = x;
      this.y = y;
      this.scale = scale;
   }

   public void setPosition(int slice, int frame) {
      this.slice = slice;
      this.frame = frame;
   }

   public void setMask(ImageProcessor mask) {
      this.mask = mask;
   }

   /** The mask's parts in raw image coordinates, on the mask's plane. */
   public ArrayList<Roi> getRois() {
      ArrayList<Roi> rois = trace(mask);
      for (int i = 0; i < rois.size(); i++) {
         // Scaled about the origin, then shifted: with scale 2 and origin (3, 8), an outline at
         // (10, 20) becomes (5, 10), then (8, 18).
         Roi roi = RoiScaler.scale(rois.get(i), 1 / scale, 1 / scale, false);
         roi.setLocation(roi.getXBase() + x, roi.getYBase() + y);
         roi.setPosition(0, slice, frame);
         rois.set(i, roi);
      }
      return rois;
   }

   /** Outlines the 8-connected parts of the non-zero pixels. */
   public static ArrayList<Roi> trace(ImageProcessor mask) {
      // Traced parts are erased in this copy, so the caller's mask stays intact.
      ImageProcessor ip = mask.duplicate();
      ip.setColor(0);
      Wand wand = new Wand(ip);
      ArrayList<Roi> rois = new ArrayList<Roi>();
      for (int j = 0; j < ip.getHeight(); j++) {
         for (int i = 0; i < ip.getWidth(); i++) {
            if (ip.get(i, j) != 0) {
               // The row-by-row scan makes (i, j) the first pixel of a part not yet traced.
               wand.autoOutline(i, j, 1, 255, Wand.EIGHT_CONNECTED);
               Roi roi = new PolygonRoi(wand.xpoints, wand.ypoints, wand.npoints, Roi.TRACED_ROI);
               // Zeroing the part stops its other pixels from starting a duplicate outline.
               ip.fill(roi);
               rois.add(roi);
            }
         }
      }
      return rois;
   }
}
