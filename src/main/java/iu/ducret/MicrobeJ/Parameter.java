/*
 * Reads the segmentation settings from a Property once, into final fields, each with its own
 * default for a missing key; the integers also fall back on empty or non-numeric text.
 */
package iu.ducret.MicrobeJ;

/**
 * The detection settings read from a Property. The threshold ones have no panel here.
 */
public class Parameter {

   public static class Threshold {
      public int scale = 2;
      public String defaultMethod = "Default";
   }

   public final Threshold threshold = new Threshold();
   public final boolean segmentation, debug, optimization, includeEdge;
   public final String method;
   public final int minPart, iteration, mode;

   public Parameter(Property P) {
      segmentation = P.getB("SEGMENTATION", false);
      debug = P.getB("SEGMENTATION_DEBUG", false);
      // With SEGMENTATION_AUTO on, which is the default, the stored method is ignored and
      // "Default" is used.
      method = P.getB("SEGMENTATION_AUTO", true) ? threshold.defaultMethod : P.getS("SEGMENTATION_METHOD", threshold.defaultMethod);
      minPart = P.getI("SEGMENTATION_MIN_NBPART", 1);
      iteration = P.getI("SEGMENTATION_NB_ITERATION", 2);
      optimization = P.getB("SEGMENTATION_OPTIMIZATION", true);
      mode = P.getI("SEGMENTATION_MODE", 0);
      includeEdge = P.getB("SEGMENTATION_EDGE", true);
   }
}
