package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicButtonUI;

/** The look of the panel's controls: Swing's basic one. */
public class MicrobeJButtonUI extends BasicButtonUI {
}
