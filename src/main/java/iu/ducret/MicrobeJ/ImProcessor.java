package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

/** Wraps the processor that a segmentation method returns. */
public class ImProcessor {

   private final ImageProcessor processor;

   public ImProcessor(ImageProcessor processor) {
      this.processor = processor;
   }

   public ImageProcessor getProcessor() {
      return processor;
   }
}
