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

/**
 * Settings panel for segmentation. It reads and writes SEGMENTATION_* keys in a Property and can
 * run a test of the current settings on the active image in a background thread.
 */
public class SegmentationPanel extends ParticlePanel implements ThreadListener {

   private NotifyingThread testerThread;
   private final MethodSegmentationPanel pMethods;
   private JTextField tfMinNbPart;
   private JTextField tfNbIteration;
   private JButton bMethod;
   private JButton bTest;
   private JCheckBox cbOptimization;
   private JComboBox cbSegmentationMethod;
   private JComboBox cbSegmentationMode;
   private JCheckBox includeEdge;
   private JLabel jLabel124;
   private JLabel jLabel127;
   private JLabel jLabel128;
   private JLabel jLabel146;
   private JLabel jLabel147;
   private JLabel jLabel148;
   private JPanel jPanel1;
   private JPanel jPanel4;
   private JFrame methodFrame;

   /** Creates new form SegmentationPanel */
   public SegmentationPanel(ParentPanel parent) {
      super(parent, false);
      initComponents();

      pMethods = new MethodSegmentationPanel(this);

      bMethod.setUI(new MicrobeJButtonUI());
      bTest.setUI(new MicrobeJButtonUI());
      tfMinNbPart.setUI(new MicrobeJTextUI());
      tfNbIteration.setUI(new MicrobeJTextUI());
      cbOptimization.setUI(new MicrobeJCheckBoxUI());
      includeEdge.setUI(new MicrobeJCheckBoxUI());
      cbSegmentationMethod.setUI(new MicrobeJComboBoxUI());
      cbSegmentationMode.setUI(new MicrobeJComboBoxUI());

      // The optimization checkbox and its label are shown only in dev mode, but its value is still
      // loaded and saved.
      cbOptimization.setVisible(MJ.isDevMode());
      jLabel146.setVisible(MJ.isDevMode());

      bMethod.setIcon(MJ.getIcon("parameters_mini"));
      bTest.setIcon(MJ.getIcon("test_panel_mini"));
   }

   @Override
   public void setParameters(Property param) {

      Property P = (param == null) ? new Property() : param;
      tfMinNbPart.setText(P.getS("SEGMENTATION_MIN_NBPART", "1"));
      // The loaded default for iterations is "2", which replaces the "1" set in initComponents.
      tfNbIteration.setText(P.getS("SEGMENTATION_NB_ITERATION", "2"));
      cbOptimization.setSelected(P.getB("SEGMENTATION_OPTIMIZATION", true));

      boolean aBool = P.getB("SEGMENTATION_AUTO", true);
      // Index 0 ("default") means SEGMENTATION_AUTO true and index 1 ("user-defined") means false.
      // getParameters uses the same mapping, so reordering the combo items changes what is stored.
      cbSegmentationMethod.setSelectedIndex(aBool ? 0 : 1);
      // Mode is stored as the combo index: 0 is "Advanced" and 1 is "Fast", following the model
      // order in initComponents.
      cbSegmentationMode.setSelectedIndex(P.getI("SEGMENTATION_MODE", 0));
      includeEdge.setSelected(P.getB("SEGMENTATION_EDGE", true));

      pMethods.setParameters(P);
      // Runs after the combos are restored, so the enabled states reflect the loaded method
      // selection.
      refreshControls(P.getB("SEGMENTATION", false));
   }

   @Override
   public void close() {
      // Disposes the methods window only if one was ever opened.
      if (methodFrame != null) {
         methodFrame.dispose();
      }
   }

   @Override
   public Property getDetectionParameters() {
      Property P;
      if (parent != null) {
         P = parent.getDetectionParameters();
         // Test runs ask for debug output. Without a parent, an empty Property with no debug flag
         // is returned.
         P.set("SEGMENTATION_DEBUG", true);
      } else {
         P = new Property();
      }
      return P;
   }

   /**
    * The same button starts and stops a test. If a test thread is alive it raises escape and
    * interrupts the thread; otherwise a new test starts, unless no tester could be built for the
    * image.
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
            testerThread.addListener(this);
            testerThread.setPriority(Thread.NORM_PRIORITY);
            testerThread.start();
         }
      }
   }

   @Override
   public Property getParameters() {
      return getParameters(null);
   }

   @Override
   public Property getParameters(Property param) {
      Property P = (param == null) ? new Property() : param;
      // Text field contents are stored as raw strings; nothing is parsed or checked here.
      P.set("SEGMENTATION_MIN_NBPART", tfMinNbPart.getText());
      P.set("SEGMENTATION_AUTO", cbSegmentationMethod.getSelectedIndex() == 0);
      P.set("SEGMENTATION_NB_ITERATION", tfNbIteration.getText());
      P.set("SEGMENTATION_OPTIMIZATION", cbOptimization.isSelected());
      P.set("SEGMENTATION_MODE", cbSegmentationMode.getSelectedIndex());
      P.set("SEGMENTATION_EDGE", includeEdge.isSelected());
      pMethods.getParameters(P);      
      return P;
   }

   @Override
   public final void refreshControls(boolean state, boolean selected) {
      super.refreshControls(state, selected);
      // Both arguments are overwritten after the super call: state comes from isOn() and selected
      // from the method combo, so the values passed in only reach the parent class.
      state = isOn();
      // The method button follows only the method choice, not isOn(), so it can be enabled while
      // the other controls are disabled.
      bMethod.setEnabled(cbSegmentationMethod.getSelectedIndex() == 1);
      tfMinNbPart.setEnabled(state);
      cbSegmentationMode.setEnabled(state);
      includeEdge.setEnabled(state);
      cbSegmentationMethod.setEnabled(state);
      cbOptimization.setEnabled(state);
      tfNbIteration.setEnabled(state);

      // pMethods is assigned only after initComponents, so this guard covers any call made before
      // the constructor finishes.
      if (pMethods != null) {
         selected = cbSegmentationMethod.getSelectedIndex() == 1;
         pMethods.refreshControls(state, selected);
      }
   }

   @Override
   public void threadStarted(Thread thread) {
      MJ.loadingState(true);
      // Saves the current icon so threadCompleted can restore it in place of the stop icon.
      setTempIcon((ImageIcon) bTest.getIcon());
      bTest.setIcon(stopIcon);
   }

   @Override
   public void threadCompleted(Thread thread) {
      MJ.loadingState(false);
      bTest.setIcon(getTempIcon());
      // An interrupted thread means the user stopped the test. The overlay is cleared only if the
      // image is still active.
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

   private void initComponents() {

      jPanel4 = new JPanel();
      jLabel124 = new JLabel();
      tfMinNbPart = new JTextField();
      tfNbIteration = new JTextField();
      jLabel127 = new JLabel();
      jLabel128 = new JLabel();
      cbSegmentationMethod = new JComboBox();
      jLabel147 = new JLabel();
      jLabel148 = new JLabel();
      includeEdge = new JCheckBox();
      cbSegmentationMode = new JComboBox();
      bMethod = new JButton();
      jLabel146 = new JLabel();
      cbOptimization = new JCheckBox();
      jPanel1 = new JPanel();
      bTest = new JButton();

      jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

      jLabel124.setFont(new Font("Tahoma", 0, 10)); // NOI18N
      jLabel124.setText("Min Part. # [n]:");

      tfMinNbPart.setFont(new Font("Tahoma", 0, 10)); // NOI18N
      tfMinNbPart.setHorizontalAlignment(SwingConstants.RIGHT);
      tfMinNbPart.setText("1");
      tfMinNbPart.setToolTipText("");

      tfNbIteration.setFont(new Font("Tahoma", 0, 10)); // NOI18N
      tfNbIteration.setHorizontalAlignment(SwingConstants.RIGHT);
      tfNbIteration.setText("1");
      tfNbIteration.setToolTipText("");

      jLabel127.setFont(new Font("Tahoma", 0, 10)); // NOI18N
      jLabel127.setText("Max Iteration  [n]:");

      jLabel128.setFont(new Font("Tahoma", 0, 10)); // NOI18N
      jLabel128.setText("Methods:");

      cbSegmentationMethod.setFont(new Font("Tahoma", 0, 10)); // NOI18N
      cbSegmentationMethod.setModel(new DefaultComboBoxModel(new String[] { "default", "user-defined" }));
      cbSegmentationMethod.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            cbSegmentationMethodActionPerformed(evt);
         }
      });

      jLabel147.setFont(new Font("Tahoma", 0, 10)); // NOI18N
      jLabel147.setText("Mode:");

      jLabel148.setFont(new Font("Tahoma", 0, 10)); // NOI18N
      jLabel148.setText("Include on Edges:");

      includeEdge.setMargin(new Insets(0, 0, 0, 0));
      includeEdge.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            includeEdgeActionPerformed(evt);
         }
      });

      cbSegmentationMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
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

      jLabel146.setFont(new Font("Tahoma", 0, 10)); // NOI18N
      jLabel146.setText("Optimization:");

      cbOptimization.setMargin(new Insets(0, 0, 0, 0));
      cbOptimization.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            cbOptimizationActionPerformed(evt);
         }
      });

      GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
      jPanel4.setLayout(jPanel4Layout);
      jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING, false).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(includeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(tfNbIteration, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(tfMinNbPart, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(cbSegmentationMethod, 0, 0, Short.MAX_VALUE).addGap(2, 2, 2).addComponent(bMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(cbSegmentationMode, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel146, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))).addGap(5, 5, 5)));
      jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(cbSegmentationMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(bMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(cbSegmentationMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(tfMinNbPart, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(tfNbIteration, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(includeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel146, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5)));

      jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

      GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
      jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGap(0, 18, Short.MAX_VALUE));

      bTest.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            bTestActionPerformed(evt);
         }
      });

      GroupLayout layout = new GroupLayout(this);
      setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(layout.createParallelGroup(Alignment.LEADING, false).addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(2, 2, 2).addComponent(bTest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))).addGap(5, 5, 5)));
      layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(bTest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5)));
   }

   private void cbSegmentationMethodActionPerformed(ActionEvent evt) {
      refreshControls();
   }

   /**
    * Checkbox and combo changes need no action; their values are read when getParameters is
    * called.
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
      // Reuses a window that is still showing. Otherwise a new frame is built and pMethods is
      // moved into it.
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
