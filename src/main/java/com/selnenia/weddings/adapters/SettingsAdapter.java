/*
 * Turns a fixed array of titles into settings rows, reusing convertView or inflating a new row.
 * The first row also shows an icon chosen from the notification flag, which is read from
 * LocalDataProvider each time the row is bound.
 */
package com.selnenia.weddings.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.weddings.R;
import com.selnenia.weddings.local.LocalDataProvider;

/**
 * Rows of the settings dialog: a title and, for row 0, the notification flag's on or off icon.
 */
public class SettingsAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	private LocalDataProvider ldp;

	public SettingsAdapter(Context context, String[] titles, LocalDataProvider ldp) {
		this.context = context;
		this.titles = titles;
		this.ldp = ldp;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the titles have no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.settings_row, null);
		}
		((TextView) convertView.findViewById(R.id.settings_title)).setText(titles[position]);
		ImageView image = convertView.findViewById(R.id.settings_image);
		// Only row 0 carries the notification toggle. The flag is read again on every getView, so
		// a rebind after the flag changes shows the matching icon.
		if (position == 0) {
			image.setImageResource(ldp.getNotification() ? R.drawable.settings_dialog_notification_on
					: R.drawable.settings_dialog_notification_off);
		}
		return convertView;
	}
}
