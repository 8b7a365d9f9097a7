/*
 * Tests SegmentationPanel through a ParentPanel: the defaults it reports, how the check box
 * enables its fields, a round trip of settings, and test runs on a drawn image. Private fields are
 * read by reflection, and test() makes an image current, starts the panel's test and waits for its
 * thread. The image has two 20-pixel discs joined by a dimmer bar and one lone 16-pixel disc, so
 * plain thresholding finds two objects and segmentation three.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.*;

import ij.ImagePlus;
import ij.WindowManager;
import ij.process.ByteProcessor;

import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class SegmentationPanelTest {

   @SuppressWarnings("unchecked")
   static <T> T field(Object o, String name) throws Exception {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (T) f.get(o);
   }

   /** Two bright objects touching through a dimmer neck, and one lone. */
   static ImagePlus image(boolean invert) {
      ByteProcessor ip = new ByteProcessor(100, 60);
      ip.setColor(20);
      ip.fill();
      ip.setColor(200);
      ip.fillOval(10, 20, 20, 20);
      ip.fillOval(36, 20, 20, 20);
      ip.fillOval(70, 20, 16, 16);
      ip.setColor(130);
      ip.fillRect(28, 27, 10, 6);
      if (invert) {
         ip.invert();
      }
      return new ImagePlus("test", ip);
   }

   static ImagePlus test(ParentPanel parent, ImagePlus imp) throws Exception {
      // Makes WindowManager report this image as current without opening a window.
      WindowManager.setTempCurrentImage(imp);
      parent.segmentationPanel.testParameters();
      Thread thread = field(parent.segmentationPanel, "testerThread");
      // The field stays null when no run was started, as with no image.
      if (thread != null) {
         thread.join();
      }
      return imp;
   }

   @Test
   public void settingsAndEnablingThroughParentPanel() throws Exception {
      ParentPanel parent = new ParentPanel();
      SegmentationPanel panel = parent.segmentationPanel;
      Property P = parent.getDetectionParameters();
      assertEquals(false, P.get("SEGMENTATION"));
      // The number fields come back as text while the mode is an Integer, so the map's equals
      // depends on these exact types.
      assertEquals("1", P.get("SEGMENTATION_MIN_NBPART"));
      assertEquals("2", P.get("SEGMENTATION_NB_ITERATION"));
      assertEquals(true, P.get("SEGMENTATION_AUTO"));
      assertEquals(0, P.get("SEGMENTATION_MODE"));
      assertEquals(true, P.get("SEGMENTATION_EDGE"));
      JTextField minPart = field(panel, "tfMinNbPart");
      JButton bMethod = field(panel, "bMethod");
      // Segmentation starts off, so the fields are disabled; one click enables them, while bMethod
      // stays disabled as long as SEGMENTATION_AUTO is on.
      assertFalse(minPart.isEnabled());
      parent.cbSegmentation.doClick();
      assertTrue(minPart.isEnabled());
      assertFalse(bMethod.isEnabled());

      P.set("SEGMENTATION", true);
      P.set("SEGMENTATION_MIN_NBPART", "3");
      P.set("SEGMENTATION_AUTO", false);
      P.set("SEGMENTATION_METHOD", "Otsu");
      P.set("SEGMENTATION_MODE", 1);
      P.set("SEGMENTATION_EDGE", false);
      panel.setParameters(P);
      // Every key set above, SEGMENTATION included, comes back unchanged.
      assertEquals(P, parent.getDetectionParameters());
      assertTrue(bMethod.isEnabled());
      // Unticking changes only SEGMENTATION and the number fields; bMethod keeps its state.
      parent.cbSegmentation.doClick();
      assertEquals(false, parent.getDetectionParameters().get("SEGMENTATION"));
      assertFalse(minPart.isEnabled());
      assertTrue(bMethod.isEnabled());
   }

   @Test
   public void testButtonSplitsThePairOnBothBackgrounds() throws Exception {
      ParentPanel parent = new ParentPanel();
      // Without segmentation the joined pair counts as one object; with it the bar is cut, and the
      // inverted image gives the same count because the object side is picked by size.
      assertEquals(2, test(parent, image(false)).getOverlay().size());
      parent.cbSegmentation.doClick();
      assertEquals(3, test(parent, image(false)).getOverlay().size());
      assertEquals(3, test(parent, image(true)).getOverlay().size());
   }

   @Test
   public void stoppedRunClearsOverlayAndNoImageStartsNothing() throws Exception {
      ParentPanel parent = new ParentPanel();
      ImagePlus imp = image(false);
      // With the flag already set, run stops at the first object, after attaching an empty
      // overlay.
      Thread.currentThread().interrupt();
      Experiment.getBacteriaTester(imp, new Property(), true, false, null).run();
      assertEquals(0, imp.getOverlay().size());
      WindowManager.setTempCurrentImage(imp);
      // Completing a run clears the current image's overlay; Thread.interrupted also clears the
      // flag so later tests start clean.
      parent.segmentationPanel.threadCompleted(Thread.currentThread());
      assertTrue(Thread.interrupted());
      assertNull(imp.getOverlay());

      WindowManager.setTempCurrentImage(null);
      // With no current image, the test button starts no thread.
      test(parent, null);
      assertNull(field(parent.segmentationPanel, "testerThread"));
   }
}
