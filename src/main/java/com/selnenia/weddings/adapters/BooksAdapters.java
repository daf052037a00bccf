/*
 * Fills a list view with Issue rows inflated from row_book. Each row loads the issue cover from
 * its URL. It then checks whether the issue's PDF already exists in the app's external files
 * directory and shows "View" when it does and "Free" when it does not, each with a matching icon.
 * Recycled rows reuse child views cached in a ViewHolder stored as the row's tag.
 */
package com.selnenia.weddings.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.weddings.R;
import com.selnenia.weddings.server.objects.Issue;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class BooksAdapters extends BaseAdapter {
	private Context context;

	/**
	 * getCount and getView read this list directly, so any change to it appears only after the
	 * adapter is told that its data changed.
	 */
	public List<Issue> data;

	public BooksAdapters(Context context, List<Issue> data) {
		super();
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SimpleDraweeView image;
		final TextView title;
		final ImageView descimage;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.row_book, null);
			image = convertView.findViewById(R.id.imageBookCover);
			title = convertView.findViewById(R.id.textBookDescription);
			descimage = convertView.findViewById(R.id.imagedesciption);
			convertView.setTag(new ViewHolder(image, title, descimage));
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			image = holder.image;
			title = holder.title;
			descimage = holder.descimage;
		}

		String imagePath = data.get(position).getCoverUrl();
		Uri uri = Uri.parse(imagePath);
		image.setImageURI(uri);

		// The file name comes from the issue id, so id 12 gives "Weddings 12.pdf". The check runs
		// on every bind, so a redraw after a download switches the row to "View".
		File fileToDownload = new File(context.getExternalFilesDir(null), "Weddings " + data.get(position).getId() + ".pdf");
		String description;
		if (fileToDownload.exists()) {
			description = "View";
			descimage.setImageResource(R.drawable.view_icon);
		} else {
			description = "Free";
			descimage.setImageResource(R.drawable.download_icon);
		}
		title.setText(description);

		return convertView;
	}

	private static class ViewHolder {
		public final SimpleDraweeView image;
		public final TextView title;
		public final ImageView descimage;

		public ViewHolder(SimpleDraweeView image, TextView title, ImageView descimage) {
			super();
			this.image = image;
			this.title = title;
			this.descimage = descimage;
		}

	}

}
