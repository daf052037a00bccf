/*
 * Drives a navigation spinner of DropDownItem entries, and both of its views come from the one
 * navigation_row layout. getView shows only the action bar title section, which is the closed
 * spinner. getDropDownView hides that section and shows the list row with its title and an icon
 * that is visible only for selected items. Each method binds by switching the visibility of the
 * sections the layout holds.
 */
package com.selnenia.weddings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.weddings.R;
import com.selnenia.weddings.server.objects.DropDownItem;

import java.util.List;

public class NavigationAdapter extends ArrayAdapter<DropDownItem> {

	/**
	 * This is the same list handed to ArrayAdapter, and getObjects exposes it so callers can read
	 * items and their selected flags.
	 */
	private List<DropDownItem> objects;

	public NavigationAdapter(Context context, int textViewResourceId,
			List<DropDownItem> objects) {

		super(context, textViewResourceId, objects);
		this.objects = objects;
	}

	public List<DropDownItem> getObjects() {
		return objects;
	}

	class ViewHolder {
		TextView mActionbarTitle;
		TextView mDropdownTitle;
		View mDropdownItem;
		ImageView mDropdownIcon;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		DropDownItem item = getItem(position);
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.navigation_row, null);
			holder = new ViewHolder();
			holder.mActionbarTitle = view
					.findViewById(R.id.navigation_dropdown_row_actionbar_title);
			holder.mDropdownTitle = view
					.findViewById(R.id.navigation_row_title);
			holder.mDropdownItem = view
					.findViewById(R.id.navigation_dropdown_row_item);
			holder.mDropdownIcon = view
					.findViewById(R.id.navigation_dropdown_row_icon);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Visibility is set on every bind rather than only at inflation, because a recycled view
		// keeps whatever state its last binding left.
		holder.mActionbarTitle.setVisibility(View.VISIBLE);
		holder.mActionbarTitle.setText(item.title);
		holder.mDropdownItem.setVisibility(View.GONE);
		return view;

	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		DropDownItem item = getItem(position);
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.navigation_row, null);
			holder = new ViewHolder();
			holder.mActionbarTitle = view
					.findViewById(R.id.navigation_dropdown_row_actionbar_title);
			holder.mDropdownTitle = view
					.findViewById(R.id.navigation_row_title);
			holder.mDropdownItem = view
					.findViewById(R.id.navigation_dropdown_row_item);
			holder.mDropdownIcon = view
					.findViewById(R.id.navigation_dropdown_row_icon);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.mActionbarTitle.setVisibility(View.GONE);
		holder.mDropdownItem.setVisibility(View.VISIBLE);
		holder.mDropdownTitle.setText(item.title);
		if (item.selected) {
			holder.mDropdownIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the layout, so the row does not shift when its
			// selected state changes.
			holder.mDropdownIcon.setVisibility(View.INVISIBLE);
		}

		return view;
	}

}
