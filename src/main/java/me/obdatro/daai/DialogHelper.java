/*
 * Builds and shows an AlertDialog that lists the labels of the given DialogItems under a custom
 * white title bar. Tapping a row runs that item's action through ItemClickListener.
 */
package me.obdatro.daai;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DialogHelper {

	public static void showChoiceDialog(Context con, String title, List<DialogItem> data) {

		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		LinearLayout layout = new LinearLayout(con);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView titleView = new TextView(con);
		titleView.setText(title);
		titleView.setTextSize(25);
		titleView.setPadding(10, 10, 10, 10);
		layout.setBackgroundColor(Color.WHITE);
		titleView.setTextColor(Color.DKGRAY);
		layout.addView(titleView);
		builder.setCustomTitle(layout);
		// Labels are copied in list order, so the row index passed to the click handler maps back
		// to the same DialogItem.
		String[] items = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			items[i] = data.get(i).label;
		}
		builder.setItems(items, new ItemClickListener(data));

		builder.show();

	}
}
