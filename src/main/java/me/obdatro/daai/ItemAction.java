/*
 * Work run with no arguments when its dialog row is tapped.
 */
package me.obdatro.daai;

public interface ItemAction {
    public void run();
}
