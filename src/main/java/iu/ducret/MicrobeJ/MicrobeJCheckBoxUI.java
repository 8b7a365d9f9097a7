package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicCheckBoxUI;

/** The look of the panel's controls: Swing's basic one. */
public class MicrobeJCheckBoxUI extends BasicCheckBoxUI {
}
