/*
 * Tests the crop geometry of Segmentation, the edge filter and axis order of Particle.get, and how
 * Parameter falls back on bad text. The expected numbers follow from the rois drawn in each test.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.*;

import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ByteProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;

import org.junit.Test;

public class SegmentationTest {

   @Test
   public void cropOffsetsMaskAndMapping() {
      ByteProcessor ip = new ByteProcessor(60, 40);
      Roi roi = new OvalRoi(3, 10, 20, 12);
      Segmentation s = new Segmentation(roi, 1, ip, new Parameter(new Property()), true);
      // Padding is 8, except on the left, where the oval is only 3 pixels from the edge.
      assertArrayEquals(new int[] { 3, 8, 8, 8 }, new int[] { s.offsetX1, s.offsetY1, s.offsetX2, s.offsetY2 });
      // The crop is doubled: (3 + 20 + 8) * 2 = 62 wide and (8 + 12 + 8) * 2 = 56 high.
      assertEquals(new Rectangle(0, 0, 62, 56), new Rectangle(0, 0, s.processor.getWidth(), s.processor.getHeight()));
      // (26, 28) is the oval's centre (13, 16) moved by the crop origin (0, 2) and doubled; (6,
      // 16) maps back to the bounds corner (3, 10), outside the ellipse.
      assertEquals(255, s.mask.get(26, 28));
      assertEquals(0, s.mask.get(6, 16));
      // Mapping the whole mask back gives one part with the oval's own bounds, so shift and scale
      // cancel out exactly.
      ArrayList<Particle> parts = s.getParticles(new ImProcessor(s.mask), true);
      assertEquals(1, parts.size());
      assertEquals("p.1", parts.get(0).name);
      assertEquals(roi.getBounds(), parts.get(0).getRawRoi().getBounds());
      // With no image there is no edge: padding is OFFSET on the right and bottom, and the mask is built.
      s = new Segmentation(roi, 1, null, new Parameter(new Property()), true);
      assertArrayEquals(new int[] { 3, 8, 8, 8 }, new int[] { s.offsetX1, s.offsetY1, s.offsetX2, s.offsetY2 });
      assertNull(s.processor);
      assertEquals(255, s.mask.get(26, 28));
   }

   @Test
   public void edgePartsAndOrderAlongTheParentAxis() {
      ByteProcessor ip = new ByteProcessor(40, 40);
      Property P = new Property();
      P.set("SEGMENTATION_EDGE", false);
      // A diagonal particle from bottom left to top right, two parts, one on the image edge.
      Particle particle = new Particle("p", new PolygonRoi(new float[] { 0, 35, 40, 5 }, new float[] { 35, 0, 5, 40 }, Roi.POLYGON), 1);
      // Origin (0, 0) and scale 1 keep mask and raw coordinates the same.
      ImMask m = new ImMask(ip, 0, 0, 1, new Parameter(P));
      ByteProcessor mask = new ByteProcessor(40, 40);
      mask.setColor(255);
      mask.fill(new Roi(25, 5, 5, 5));
      mask.fill(new Roi(5, 25, 5, 5));
      mask.fill(new Roi(0, 35, 5, 5));
      m.setMask(mask);
      particle.setParentAxisFlag(true);
      // The square at (0, 35) touches x = 0 and the bottom row, so it is the only one dropped.
      assertEquals(2, particle.get(m, new Parameter(P)).size());
      P.set("SEGMENTATION_EDGE", true);
      ArrayList<Particle> parts = particle.get(m, new Parameter(P));
      // The Feret axis runs up to the right, so for any angle between 0 and 90 degrees the key cx
      // * cos - cy * sin is lowest at centroid (2.5, 37.5) and highest at (27.5, 7.5).
      assertEquals(new Rectangle(0, 35, 5, 5), parts.get(0).getRawRoi().getBounds());
      assertEquals(new Rectangle(25, 5, 5, 5), parts.get(2).getRawRoi().getBounds());
   }

   @Test
   public void emptyOrWrongFieldsTakeTheDefaultsAndUserMethodIsRead() {
      Property P = new Property();
      P.set("SEGMENTATION_MIN_NBPART", "");
      P.set("SEGMENTATION_NB_ITERATION", "two");
      P.set("SEGMENTATION_METHOD", "Otsu");
      Parameter parameters = new Parameter(P);
      // "" and "two" fail to parse, so minPart and iteration take their defaults 1 and 2.
      assertEquals(1, parameters.minPart);
      assertEquals(2, parameters.iteration);
      // Otsu is ignored here because SEGMENTATION_AUTO is unset and defaults to true.
      assertEquals("Default", parameters.method);
      P.set("SEGMENTATION_AUTO", false);
      assertEquals("Otsu", new Parameter(P).method);
   }
}
