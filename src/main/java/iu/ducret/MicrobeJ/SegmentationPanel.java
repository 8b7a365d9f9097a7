/*
 * Provides the settings panel for particle segmentation: Swing controls for the method, mode,
 * minimum part count, iteration count, edge inclusion and optimization. setParameters copies
 * values from a Property into the controls, and getParameters writes them back under the same
 * SEGMENTATION_* keys. A nested MethodSegmentationPanel holds the user-defined method settings; it
 * opens in its own frame and shares the same Property. The test button starts a ParameterTester on
 * a NotifyingThread, and this panel listens to it, showing a stop icon while the thread runs.
 * Pressing the button again while the thread is alive interrupts it.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class SegmentationPanel extends ParticlePanel implements ThreadListener {

   /**
    * Holds the last tester thread started; while it is alive, the test button stops the test
    * instead of starting another.
    */
   private NotifyingThread testerThread;
   /**
    * Reads and writes its own keys in the same Property as this panel. It is assigned only after
    * initComponents, which is why refreshControls checks it for null.
    */
   private final MethodSegmentationPanel pMethods;
   private JTextField tfMinNbPart;
   private JTextField tfNbIteration;
   private JButton bMethod;
   private JButton bTest;
   private JCheckBox cbOptimization;
   private JComboBox cbSegmentationMethod;
   private JComboBox cbSegmentationMode;
   private JCheckBox includeEdge;
   private JLabel lMinNbPart;
   private JLabel lNbIteration;
   private JLabel lSegmentationMethod;
   private JLabel lOptimization;
   private JLabel lSegmentationMode;
   private JLabel lIncludeEdge;
   private JPanel pFiller;
   private JPanel pSettings;
   /**
    * Created on first use by bMethodActionPerformed and disposed by close.
    */
   private JFrame methodFrame;

   /** Creates new form SegmentationPanel */
   public SegmentationPanel(ParentPanel parent) {
      super(parent, false);
      initComponents();

      pMethods = new MethodSegmentationPanel(this);

      // The custom UI delegates must be installed after initComponents, since that method creates
      // the components.
      bMethod.setUI(new MicrobeJButtonUI());
      bTest.setUI(new MicrobeJButtonUI());
      tfMinNbPart.setUI(new MicrobeJTextUI());
      tfNbIteration.setUI(new MicrobeJTextUI());
      cbOptimization.setUI(new MicrobeJCheckBoxUI());
      includeEdge.setUI(new MicrobeJCheckBoxUI());
      cbSegmentationMethod.setUI(new MicrobeJComboBoxUI());
      cbSegmentationMode.setUI(new MicrobeJComboBoxUI());

      // The optimization row is visible only in dev mode, but its value is still loaded and saved
      // by setParameters and getParameters.
      cbOptimization.setVisible(MJ.isDevMode());
      lOptimization.setVisible(MJ.isDevMode());

      bMethod.setIcon(MJ.getIcon("parameters_mini"));
      bTest.setIcon(MJ.getIcon("test_panel_mini"));
   }

   @Override
   public void setParameters(Property param) {

      // A null argument is replaced by an empty Property, so every control falls back to its
      // default: min parts "1", iterations "2", optimization and edges on, mode 0.
      Property P = (param == null) ? new Property() : param;
      tfMinNbPart.setText(P.getS("SEGMENTATION_MIN_NBPART", "1"));
      tfNbIteration.setText(P.getS("SEGMENTATION_NB_ITERATION", "2"));
      cbOptimization.setSelected(P.getB("SEGMENTATION_OPTIMIZATION", true));

      // SEGMENTATION_AUTO true selects index 0 ("default") and false selects "user-defined";
      // getParameters writes back index == 0, so the value survives a round trip.
      boolean auto = P.getB("SEGMENTATION_AUTO", true);
      cbSegmentationMethod.setSelectedIndex(auto ? 0 : 1);
      // The mode is stored as the combo index: 0 is Advanced and 1 is Fast. JComboBox throws for
      // an index other than -1 that is outside this range.
      cbSegmentationMode.setSelectedIndex(P.getI("SEGMENTATION_MODE", 0));
      includeEdge.setSelected(P.getB("SEGMENTATION_EDGE", true));

      pMethods.setParameters(P);
      // The SEGMENTATION flag, default false, is applied last, after every control and the
      // sub-panel hold the loaded values.
      refreshControls(P.getB("SEGMENTATION", false));
   }

   @Override
   public void close() {
      if (methodFrame != null) {
         methodFrame.dispose();
      }
   }

   @Override
   public Property getDetectionParameters() {
      // With a parent, this takes the parent's full detection settings and forces
      // SEGMENTATION_DEBUG on for test runs; without one it returns an empty Property that has no
      // debug flag.
      Property P;
      if (parent != null) {
         P = parent.getDetectionParameters();
         P.set("SEGMENTATION_DEBUG", true);
      } else {
         P = new Property();
      }
      return P;
   }

   /**
    * Acts as a toggle. If the previous thread is still alive, it sets the escape state and
    * interrupts the thread. Otherwise it builds a tester for the current image. A null tester
    * starts nothing, and a finished thread is no longer alive, so the next call starts a fresh
    * one.
    */
   public final void testParameters() {
      if (testerThread != null && testerThread.isAlive()) {
         MJ.setEscape();
         testerThread.interrupt();

      } else {
         Property P = getDetectionParameters();
         ParameterTester bacteriaTester = Experiment.getBacteriaTester(getImage(), P, true, true, null);
         if (bacteriaTester != null) {
            testerThread = new NotifyingThread(bacteriaTester);
            // The listener is registered before start, so threadStarted and threadCompleted can
            // reach this panel.
            testerThread.addListener(this);
            testerThread.setPriority(Thread.NORM_PRIORITY);
            testerThread.start();
         }
      }
   }

   @Override
   public Property getParameters() {
      // Writes into a new Property.
      return getParameters(null);
   }

   @Override
   public Property getParameters(Property param) {
      // Fills the given Property in place and returns it. Min parts and iterations are stored as
      // the raw field text, without any parsing.
      Property P = (param == null) ? new Property() : param;
      P.set("SEGMENTATION_MIN_NBPART", tfMinNbPart.getText());
      P.set("SEGMENTATION_AUTO", cbSegmentationMethod.getSelectedIndex() == 0);
      P.set("SEGMENTATION_NB_ITERATION", tfNbIteration.getText());
      P.set("SEGMENTATION_OPTIMIZATION", cbOptimization.isSelected());
      P.set("SEGMENTATION_MODE", cbSegmentationMode.getSelectedIndex());
      P.set("SEGMENTATION_EDGE", includeEdge.isSelected());
      // The sub-panel writes after this panel's keys, so any key that both set ends up with the
      // sub-panel's value.
      pMethods.getParameters(P);      
      return P;
   }

   @Override
   public final void refreshControls(boolean state, boolean selected) {
      super.refreshControls(state, selected);
      state = isOn();
      // The method button is enabled only while "user-defined" is selected.
      bMethod.setEnabled(cbSegmentationMethod.getSelectedIndex() == 1);
      tfMinNbPart.setEnabled(state);
      cbSegmentationMode.setEnabled(state);
      includeEdge.setEnabled(state);
      cbSegmentationMethod.setEnabled(state);
      cbOptimization.setEnabled(state);
      tfNbIteration.setEnabled(state);

      if (pMethods != null) {
         // Tells the sub-panel whether user-defined methods are in use, so its controls follow
         // both the on state and the method choice.
         selected = cbSegmentationMethod.getSelectedIndex() == 1;
         pMethods.refreshControls(state, selected);
      }
   }

   @Override
   public void threadStarted(Thread thread) {
      MJ.loadingState(true);
      // The test icon is saved with setTempIcon before it is replaced by stopIcon, so
      // threadCompleted can restore it.
      setTempIcon((ImageIcon) bTest.getIcon());
      bTest.setIcon(stopIcon);
   }

   @Override
   public void threadCompleted(Thread thread) {
      MJ.loadingState(false);
      bTest.setIcon(getTempIcon());
      // An interrupted thread reports an error and clears the active image's overlay. A normal end
      // only shows "Done".
      if (!thread.isInterrupted()) {
         MJ.showStatus("Done");
      } else {
         MJ.showError("The Analysis was interrupted");
         if (isImageActive()) {
            getImage().setOverlay(null);
         }
      }
   }

   @Override
   public void threadInterrupted(Thread thread) {
   }

   /**
    * Creates every control and lays them out with GroupLayout. pSettings holds one row per
    * setting, each with a 100-pixel label. Below it, a filler panel pushes the 20-pixel test
    * button to the right edge.
    */
   private void initComponents() {

      pSettings = new JPanel();
      lMinNbPart = new JLabel();
      tfMinNbPart = new JTextField();
      tfNbIteration = new JTextField();
      lNbIteration = new JLabel();
      lSegmentationMethod = new JLabel();
      cbSegmentationMethod = new JComboBox();
      lSegmentationMode = new JLabel();
      lIncludeEdge = new JLabel();
      includeEdge = new JCheckBox();
      cbSegmentationMode = new JComboBox();
      bMethod = new JButton();
      lOptimization = new JLabel();
      cbOptimization = new JCheckBox();
      pFiller = new JPanel();
      bTest = new JButton();

      pSettings.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

      lMinNbPart.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lMinNbPart.setText("Min Part. # [n]:");

      tfMinNbPart.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      tfMinNbPart.setHorizontalAlignment(SwingConstants.RIGHT);
      tfMinNbPart.setText("1");
      tfMinNbPart.setToolTipText("");

      tfNbIteration.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      tfNbIteration.setHorizontalAlignment(SwingConstants.RIGHT);
      // This starting text is replaced when setParameters runs, whose default is "2".
      tfNbIteration.setText("1");
      tfNbIteration.setToolTipText("");

      lNbIteration.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lNbIteration.setText("Max Iteration  [n]:");

      lSegmentationMethod.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lSegmentationMethod.setText("Methods:");

      cbSegmentationMethod.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      // Index 0 ("default") maps to SEGMENTATION_AUTO true and index 1 to false, in setParameters
      // and getParameters.
      cbSegmentationMethod.setModel(new DefaultComboBoxModel(new String[] { "default", "user-defined" }));
      // Changing the method re-evaluates control states, so the method button and the sub-panel
      // follow the new choice.
      cbSegmentationMethod.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            cbSegmentationMethodActionPerformed(evt);
         }
      });

      lSegmentationMode.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lSegmentationMode.setText("Mode:");

      lIncludeEdge.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lIncludeEdge.setText("Include on Edges:");

      includeEdge.setMargin(new Insets(0, 0, 0, 0));
      includeEdge.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            includeEdgeActionPerformed(evt);
         }
      });

      cbSegmentationMode.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      // The order of these entries is the stored SEGMENTATION_MODE index, so reordering them
      // changes what saved settings mean.
      cbSegmentationMode.setModel(new DefaultComboBoxModel(new String[] { "Advanced", "Fast" }));
      cbSegmentationMode.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            cbSegmentationModeActionPerformed(evt);
         }
      });

      bMethod.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            bMethodActionPerformed(evt);
         }
      });

      lOptimization.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lOptimization.setText("Optimization:");

      cbOptimization.setMargin(new Insets(0, 0, 0, 0));
      cbOptimization.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            cbOptimizationActionPerformed(evt);
         }
      });

      GroupLayout pSettingsLayout = new GroupLayout(pSettings);
      pSettings.setLayout(pSettingsLayout);
      // Each row is a 100-pixel label, a 4-pixel gap and an 86-pixel field or a 20-pixel checkbox.
      // The method combo stretches to fill the row, followed by the 20-pixel method button.
      pSettingsLayout.setHorizontalGroup(pSettingsLayout.createParallelGroup(Alignment.LEADING).addGroup(pSettingsLayout.createSequentialGroup().addGap(5, 5, 5).addGroup(pSettingsLayout.createParallelGroup(Alignment.LEADING).addGroup(pSettingsLayout.createParallelGroup(Alignment.LEADING, false).addGroup(pSettingsLayout.createSequentialGroup().addComponent(lIncludeEdge, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(includeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGroup(pSettingsLayout.createSequentialGroup().addComponent(lNbIteration, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(tfNbIteration, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)).addGroup(pSettingsLayout.createSequentialGroup().addComponent(lMinNbPart, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(tfMinNbPart, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)).addGroup(pSettingsLayout.createSequentialGroup().addComponent(lSegmentationMethod, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(cbSegmentationMethod, 0, 0, Short.MAX_VALUE).addGap(2, 2, 2).addComponent(bMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGroup(pSettingsLayout.createSequentialGroup().addComponent(lSegmentationMode, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(cbSegmentationMode, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))).addGroup(pSettingsLayout.createSequentialGroup().addComponent(lOptimization, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))).addGap(5, 5, 5)));
      // From top to bottom the rows are method, mode, min parts, iterations, edges and
      // optimization. Each row is 20 pixels high with 2-pixel gaps and 5 pixels of padding at the
      // top and bottom.
      pSettingsLayout.setVerticalGroup(pSettingsLayout.createParallelGroup(Alignment.LEADING).addGroup(pSettingsLayout.createSequentialGroup().addGap(5, 5, 5).addGroup(pSettingsLayout.createParallelGroup(Alignment.LEADING).addComponent(cbSegmentationMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(lSegmentationMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(bMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(pSettingsLayout.createParallelGroup(Alignment.LEADING).addComponent(cbSegmentationMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(lSegmentationMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(pSettingsLayout.createParallelGroup(Alignment.LEADING).addComponent(tfMinNbPart, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(lMinNbPart, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(pSettingsLayout.createParallelGroup(Alignment.LEADING).addComponent(tfNbIteration, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(lNbIteration, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(pSettingsLayout.createParallelGroup(Alignment.LEADING).addComponent(lIncludeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(includeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(pSettingsLayout.createParallelGroup(Alignment.LEADING).addComponent(lOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5)));

      pFiller.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

      GroupLayout pFillerLayout = new GroupLayout(pFiller);
      pFiller.setLayout(pFillerLayout);
      // The filler can grow without limit horizontally, which keeps the test button at the right
      // edge.
      pFillerLayout.setHorizontalGroup(pFillerLayout.createParallelGroup(Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
      pFillerLayout.setVerticalGroup(pFillerLayout.createParallelGroup(Alignment.LEADING).addGap(0, 18, Short.MAX_VALUE));

      bTest.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            bTestActionPerformed(evt);
         }
      });

      GroupLayout layout = new GroupLayout(this);
      setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(layout.createParallelGroup(Alignment.LEADING, false).addComponent(pSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addComponent(pFiller, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(2, 2, 2).addComponent(bTest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))).addGap(5, 5, 5)));
      layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addComponent(pSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(pFiller, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(bTest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5)));
   }

   private void cbSegmentationMethodActionPerformed(ActionEvent evt) {
      refreshControls();
   }

   /**
    * Left empty: the checkbox state is read only when getParameters runs, as with the edge and
    * mode handlers below.
    */
   private void cbOptimizationActionPerformed(ActionEvent evt) {
   }

   private void includeEdgeActionPerformed(ActionEvent evt) {
   }

   private void cbSegmentationModeActionPerformed(ActionEvent evt) {
   }

   private void bTestActionPerformed(ActionEvent evt) {
      testParameters();
   }

   private void bMethodActionPerformed(ActionEvent evt) {
      // A new frame is built only when none exists or the last one is no longer showing. While a
      // frame is open, a click does nothing. With DISPOSE_ON_CLOSE a closed frame stops showing,
      // so the next click builds a new frame. Adding pMethods to it moves the same sub-panel
      // there, since a Swing component has only one parent.
      if (methodFrame == null || !methodFrame.isShowing()) {
         methodFrame = new JFrame();
         methodFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
         methodFrame.getContentPane().add(pMethods);
         methodFrame.pack();
         methodFrame.setTitle("Segmentation Methods");
         methodFrame.setResizable(false);
         methodFrame.setVisible(true);
      }
   }
}
