/*
 * Pairs a label shown in the choice dialog with its tap action.
 */
package me.obdatro.daai;

public class DialogItem {
    String label;
    ItemAction action;
    public DialogItem(String label, ItemAction action) {
        this.label = label;
        this.action = action;
    }
}
