/*
 * Builds a padded, rescaled working window around one particle: it crops the source image to the
 * particle bounds plus up to OFFSET pixels on each side, enlarges it by the scale factor, and
 * draws the particle's mask into a blank byte image of the same size. The offset fields record the
 * padding actually used, so scaled coordinates can be mapped back to the full image. getParticles
 * then hands the full-image copy, the crop origin and the scale to an ImMask and asks the particle
 * to produce its sub-particles from it.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class Segmentation {
   public Particle particle;
   public Parameter parameters;
   public ImageProcessor mask;
   public ImageProcessor processor;
   public ImageProcessor rawProcessor;
   public ImageProcessor pMask;
   public ArrayList<Particle> pParticle;
   protected boolean darkBackground;
   public double scale;
   public Roi boundary, boundaryRaw;
   public Rectangle bounds;
   public Rectangle2D.Double floatBounds;
   protected String defaultMethod;
   public static final int OFFSET = 8;
   public int offsetX1, offsetY1;
   public int offsetX2, offsetY2;

   public Segmentation(Roi aRoi, int position, ImageProcessor aProcessor, Parameter parameters, boolean darkBackground) {
      this(new Particle("p", aRoi, position), aProcessor, parameters, darkBackground);
   }
   
   public Segmentation(Particle particle, ImageProcessor aProcessor, Parameter parameters, boolean darkBackground) {
      // The scale comes from the threshold settings of the given parameters.
      this(particle, aProcessor, parameters, darkBackground, parameters.threshold.scale);
   }

   public Segmentation(Particle particle, ImageProcessor aProcessor, Parameter parameters, boolean darkBackground, int scale) {
      
      this.scale = scale;
      this.particle = particle;
      this.parameters = parameters;
      this.darkBackground = darkBackground;
      defaultMethod = parameters.threshold.defaultMethod;

      boundaryRaw = particle.getRawRoi();
      bounds = boundaryRaw.getBounds();
      
      // Padding is capped at OFFSET and at the distance to the image edge, so the crop never
      // starts before 0. For example, bounds.x 3 gives offsetX1 3, and bounds.x 20 gives 8. With
      // no image there is no edge, so the right and bottom padding is OFFSET.
      offsetX1 = Math.min(bounds.x, OFFSET);
      offsetY1 = Math.min(bounds.y, OFFSET);
      int w = aProcessor != null ? aProcessor.getWidth() : bounds.x + bounds.width + OFFSET;
      int h = aProcessor != null ? aProcessor.getHeight() : bounds.y + bounds.height + OFFSET;
      offsetX2 = Math.min(w - (bounds.x + bounds.width), OFFSET);
      offsetY2 = Math.min(h - (bounds.y + bounds.height), OFFSET);
      if (aProcessor != null) {
         // The image is duplicated before setRoi, so the caller's processor keeps its own ROI;
         // rawProcessor remains the full-size copy, and only processor is the padded crop.
         rawProcessor = aProcessor.duplicate();
         rawProcessor.setRoi(bounds.x - offsetX1, bounds.y - offsetY1, bounds.width + (offsetX1 + offsetX2), bounds.height + (offsetY1 + offsetY2));
         processor = rawProcessor.crop();
      }
      // w and h now become the scaled size of the padded window; for example a width of 30 with 8
      // pixels of padding on each side and scale 2 gives (30 + 16) * 2 = 92.
      w = (bounds.width + (offsetX1 + offsetX2)) * scale;
      h = (bounds.height + (offsetY1 + offsetY2)) * scale;
      pParticle = new ArrayList<Particle>();

      if (processor != null) {
         processor.setInterpolationMethod(ImageProcessor.BILINEAR);
         processor = processor.resize(w, h);
      }
      floatBounds = boundaryRaw.getFloatBounds();
      boundary = ListOfRoi.scale(boundaryRaw, bounds, offsetX1, offsetY1, scale);
      
      ImageProcessor cMask = particle.getMask(scale);
      mask = new ByteProcessor(w, h);
      if (cMask != null) {
         // The particle mask is added into the empty mask at the scaled padding, so it sits where
         // the particle appears in the resized crop.
         mask.copyBits(cMask, offsetX1 * scale, offsetY1 * scale, Blitter.ADD);
      } else {
         if (boundary != null) {
            // The fraction of the float bounds is kept after scaling; for example floatBounds.x
            // 10.4, bounds.x 10, offsetX1 8 and scale 2 give 16 + round(0.8) = 17.
            int x = (int) (offsetX1 * scale + Math.round((floatBounds.x - bounds.x) * scale));
            int y = (int) (offsetY1 * scale + Math.round((floatBounds.y - bounds.y) * scale));
            mask.copyBits(boundary.getMask(), x, y, Blitter.ADD);
         }
      }
      mask.invertLut();
      if (pMask != null) {
         pMask.setInterpolationMethod(ImageProcessor.NEAREST_NEIGHBOR);
         pMask = pMask.resize(w, h);
      }
   }
   
   /**
    * Returns an empty list when imp is null; otherwise the mask is placed at the top-left of the
    * padded window in full-image coordinates, and the particle itself does the splitting.
    */
   public ArrayList<Particle> getParticles (ImProcessor imp, boolean useParentAxis) {
      ArrayList<Particle> particles = new ArrayList<Particle>();
      if (imp != null) {
         ImMask m = new ImMask(rawProcessor, bounds.x - offsetX1, bounds.y - offsetY1, scale, parameters);
         m.setPosition(particle.getSlice(), particle.getFrame());
         m.setMask(imp.getProcessor());
         particle.setParentAxisFlag(useParentAxis);
         particles = particle.get(m, parameters);
      }
      return particles;
   }
   
   /**
    * Always returns a new, empty list.
    */
   public ArrayList<Particle> getParticles () {
      return new ArrayList<Particle>();
   }
}
