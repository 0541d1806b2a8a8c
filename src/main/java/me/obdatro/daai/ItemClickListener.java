/*
 * Looks up the tapped row's DialogItem by position and runs its action. The list order must match
 * the order of the dialog's labels.
 */
package me.obdatro.daai;

import android.content.DialogInterface;

import java.util.List;

final class ItemClickListener implements DialogInterface.OnClickListener {
    final List<DialogItem> items;
    ItemClickListener(List<DialogItem> items) {
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final DialogItem item = items.get(which);
        item.action.run();
    }
}
