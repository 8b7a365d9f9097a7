package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicTextFieldUI;

/** The look of the panel's controls: Swing's basic one. */
public class MicrobeJTextUI extends BasicTextFieldUI {
}
