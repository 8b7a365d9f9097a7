package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicComboBoxUI;

/** The look of the panel's controls: Swing's basic one. */
public class MicrobeJComboBoxUI extends BasicComboBoxUI {
}
