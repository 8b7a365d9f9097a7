/*
 * Each pass builds a histogram of the processor pixels still inside the mask, thresholds it with
 * the chosen method, clears the background side and counts the parts left. The loop stops after
 * the set number of iterations, or earlier once optimization is on and minPart parts exist; with
 * fewer parts the base class's result is returned.
 */
package iu.ducret.MicrobeJ;

import ij.process.AutoThresholder;
import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 * Splits a particle by thresholding its own pixels again: each iteration keeps the brighter side
 * (the darker on a bright background) of what is still inside the mask.
 */
public class ThresholdSegmentation extends Segmentation {

   public ThresholdSegmentation(Particle particle, ImageProcessor aProcessor, Parameter parameters, boolean darkBackground) {
      super(particle, aProcessor, parameters, darkBackground);
   }

   public ThresholdSegmentation(Particle particle, ImageProcessor aProcessor, Parameter parameters, boolean darkBackground, int scale) {
      super(particle, aProcessor, parameters, darkBackground, scale);
   }

   @Override
   public ArrayList<Particle> getParticles() {
      ImageProcessor parts = mask.duplicate();
      AutoThresholder thresholder = new AutoThresholder();
      int n = 0;
      // With the defaults (2 iterations, minPart 1, optimization on) a first pass that leaves any
      // part ends the loop; a pass that leaves none goes on to a second.
      for (int i = 0; i < parameters.iteration && !(parameters.optimization && n >= parameters.minPart); i++) {
         int[] histogram = new int[256];
         // mask and processor must have the same size, since one index p addresses both.
         for (int p = 0; p < parts.getPixelCount(); p++) {
            if (parts.get(p) != 0) {
               histogram[processor.get(p)]++;
            }
         }
         int level = thresholder.getThreshold(parameters.method, histogram);
         for (int p = 0; p < parts.getPixelCount(); p++) {
            if ((processor.get(p) > level) != darkBackground) {
               parts.set(p, 0);
            }
         }
         n = ImMask.trace(parts).size();
      }
      return n >= parameters.minPart ? getParticles(new ImProcessor(parts), true) : super.getParticles();
   }
}
