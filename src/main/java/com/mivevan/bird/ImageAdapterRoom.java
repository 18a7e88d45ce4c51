package com.mivevan.bird;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One grid cell per row of MoreApps.Links: the icon named by column 2 from assets/moreicon/ and
 * the name in column 0, in the colour read from the file. Column 1 is the link MoreApps opens.
 */
public class ImageAdapterRoom extends BaseAdapter {
	private MoreApps moreApps;

	public ImageAdapterRoom(MoreApps moreApps) {
		this.moreApps = moreApps;
	}

	public int getCount() {
		return moreApps.noofapps;
	}

	public Object getItem(int position) {
		return moreApps.Links[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = LayoutInflater.from(moreApps).inflate(R.layout.more_button, parent, false);
		}
		TextView name = (TextView) cell.findViewById(R.id.text);
		name.setText(moreApps.Links[position][0]);
		name.setTextColor(moreApps.color);
		ImageView icon = (ImageView) cell.findViewById(R.id.more);
		try {
			InputStream in = moreApps.getAssets().open("moreicon/" + moreApps.Links[position][2]);
			icon.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			icon.setImageDrawable(null);
		}
		return cell;
	}
}
