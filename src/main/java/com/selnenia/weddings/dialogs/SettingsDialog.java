/*
 * Shows a dialog without a title that lists one setting, a row that turns push notifications on or
 * off. onCreate fills the list through SettingsAdapter. Tapping row 0 calls togglePush, which
 * flips the stored notification flag in LocalDataProvider and then redraws that row's icon through
 * updateView. GcmService checks this flag before it posts anything.
 */
package com.selnenia.weddings.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnenia.weddings.R;
import com.selnenia.weddings.adapters.SettingsAdapter;
import com.selnenia.weddings.local.LocalDataProvider;

public class SettingsDialog extends Dialog {

	// ListView instance
	ListView list;

	boolean loggedIn = true;

	// Local data provider
	LocalDataProvider ldp;

	ProgressDialog pd;

	Activity activity;

	public SettingsDialog(final Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// fetch local data provider instance
		this.ldp = LocalDataProvider.getInstance(this.getContext());
		// The order of this array sets the row positions that onItemClick and updateView handle,
		// so index 0 is the notification row.
		final String[] titles = {
				activity.getString(R.string.settings_dialog_turnoffnotification) };

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_dialog_main);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		list = findViewById(R.id.defaultdialog_list);

		SettingsAdapter adapter = new SettingsAdapter(activity, titles, this.ldp);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				switch (position) {
				case 0:
					// toggle notification

					togglePush();

					break;

				}

			}

		});

	}

	private void updateView(int index) {

		// getChildAt counts only the visible children, so the adapter position is shifted by the
		// first visible position. For example, position 0 with first visible position 0 gives
		// child 0.
		View v = list.getChildAt(index
				- list.getFirstVisiblePosition());

		ImageView image = v.findViewById(R.id.settings_image);

		switch (index) {
		case 0:
			// The icon is chosen from the value that togglePush has just saved, so off shows
			// notification_off and on shows notification_on.
			if (!this.ldp.getNotification()) {
				image.setImageDrawable(this.activity
						.getResources()
						.getDrawable(
								R.drawable.settings_dialog_notification_off));
			} else {
				image.setImageDrawable(this.activity
						.getResources()
						.getDrawable(
								R.drawable.settings_dialog_notification_on));
			}
			break;
		}

	}

	public void togglePush() {

		// toggle saved notification
		this.ldp.saveNotification(!this.ldp.getNotification());

		updateView(0);

	}

}
