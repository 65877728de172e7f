/*
 * Declares a single-method callback type whose implementers supply inputFinish.
 */
package net.calrorex.notes.ui;

public interface OnPasswordInputFinish {
    /**
     * It takes no arguments and returns nothing, so no data passes through it.
     */
    public void inputFinish();
}
