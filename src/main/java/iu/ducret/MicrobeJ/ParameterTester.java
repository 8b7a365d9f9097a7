/*
 * Runs one detection pass on the image's current plane: an 8-bit copy is thresholded with ImageJ's
 * Default method, each connected object is outlined, split by ThresholdSegmentation when
 * segmentation is on, and its parts are added to a new overlay. Escape or an interrupt stops the
 * pass between objects and leaves the thread interrupted. With overlay set, the overlay is
 * attached before the loop, so the image redraws as the objects are added.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.AutoThresholder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;

/**
 * Detects the objects of the image's current plane, splits them where segmentation is on and
 * outlines the results in the image's overlay.
 */
public class ParameterTester implements Runnable {

   private final ImagePlus imp;
   private final Property P;
   private final boolean overlay, log;
   private final Roi roi;

   public ParameterTester(ImagePlus imp, Property P, boolean overlay, boolean log, Roi roi) {
      this.imp = imp;
      this.P = P;
      this.overlay = overlay;
      this.log = log;
      this.roi = roi;
   }

   @Override
   public void run() {
      IJ.resetEscape();
      Parameter parameters = new Parameter(P);
      // A copy, so the image is not changed; convertToByte(true) scales the values into the 256
      // bins of the histogram.
      ImageProcessor ip = imp.getProcessor().duplicate().convertToByte(true);
      // Limits the histogram to the roi; with a null roi the whole plane counts.
      ip.setRoi(roi);
      int[] histogram = ip.getHistogram();
      int level = new AutoThresholder().getThreshold(parameters.threshold.defaultMethod, histogram);
      int above = 0, total = 0;
      for (int i = 0; i < 256; i++) {
         above += i > level ? histogram[i] : 0;
         total += histogram[i];
      }
      // The objects are the smaller side of the threshold.
      boolean darkBackground = 2 * above < total;
      ByteProcessor binary = new ByteProcessor(ip.getWidth(), ip.getHeight());
      for (int y = 0; y < ip.getHeight(); y++) {
         for (int x = 0; x < ip.getWidth(); x++) {
            // A pixel is kept when it is inside the roi and above the level on a dark background,
            // or at or below it on a bright one.
            if ((roi == null || roi.contains(x, y)) && (ip.get(x, y) > level) == darkBackground) {
               binary.set(x, y, 255);
            }
         }
      }
      Overlay ov = new Overlay();
      if (overlay) {
         imp.setOverlay(ov);
      }
      int nParticle = 0;
      for (Roi r : ImMask.trace(binary)) {
         if (IJ.escapePressed() || Thread.currentThread().isInterrupted()) {
            // Sets the flag again in the escape case, so whoever started the thread can tell that
            // the pass was stopped.
            Thread.currentThread().interrupt();
            return;
         }
         r.setPosition(0, imp.getSlice(), imp.getFrame());
         Particle particle = new Particle("p" + ++nParticle, r, imp.getCurrentSlice());
         ArrayList<Particle> parts = new ArrayList<Particle>();
         if (parameters.segmentation) {
            // Mode 0 uses the constructor without a scale; any other mode passes 1.
            Segmentation s = parameters.mode == 0 ? new ThresholdSegmentation(particle, ip, parameters, darkBackground) : new ThresholdSegmentation(particle, ip, parameters, darkBackground, 1);
            parts = s.getParticles();
            if (parameters.debug && !parts.isEmpty()) {
               IJ.log(particle.name + ": " + parts.size() + " parts");
            }
         }
         if (parts.isEmpty()) {
            parts.add(particle);
         }
         for (Particle part : parts) {
            ov.add(part.getRawRoi());
         }
         if (overlay) {
            imp.draw();
         }
      }
      if (log) {
         IJ.log(imp.getTitle() + ": " + nParticle + " particles, " + ov.size() + " after segmentation");
      }
   }
}
