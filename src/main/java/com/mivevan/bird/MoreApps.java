/*
 * Shows a grid of other apps listed in the asset moreicon/moreapps.txt. readTxt parses the file
 * into settings and the Links table; gridview then sizes the grid and opens column 1 of a tapped
 * row as a URI. The banner is the one stored in MenuOption.banner, moved into this screen's ad
 * container on resume and out again on pause, and onDestroy strips the layout's backgrounds and
 * children.
 */
package com.mivevan.bird;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MoreApps extends Activity {
	GridView gridView;
	RelativeLayout rel;
	int noofapps = 0, noofcolumns = 0, color = 0, gridColumns = 3; 
	/**
	 * Holds one row per app with noofcolumns cells per row, filled in file order by readTxt; only
	 * column 1 is read, as the link.
	 */
	String Links[][] = null;

	private void readTxt() {
		AssetManager assetManager = getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open("moreicon/moreapps.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		int i = 0, j = 0;
		try {
			// The header is label and value line pairs: color, grid columns, app count and cells
			// per app, then one more line is skipped. If any parse fails, the fields after it keep
			// their defaults.
			line = buffreader.readLine();
			color = Color.parseColor(buffreader.readLine());
			line = buffreader.readLine();
			gridColumns = Integer.parseInt(buffreader.readLine());
			line = buffreader.readLine();
			noofapps = Integer.parseInt(buffreader.readLine());
			line = buffreader.readLine();
			noofcolumns = Integer.parseInt(buffreader.readLine());
			line = buffreader.readLine();

		} catch (Exception e) {
		}
		Links = new String[noofapps][noofcolumns];
		while (true) {
			try {
				line = buffreader.readLine();
				if (line == null) {
					break;
				}
			} catch (IOException e) {
				break;
			}
			Links[i][j] = line;
			// Cells fill row by row. With 2 apps and 3 cells, six lines land in [0][0] through
			// [1][2], and any further line keeps overwriting [1][2] because i and j stop
			// advancing.
			if (j < noofcolumns - 1) j++;
			else {
				if (i < noofapps - 1){
					i++;
					j=0;
				}
			}
		}
		try {
			buffreader.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moregridroom);
		readTxt();
		gridview();
	}

	private void createBanner() {
		if (MenuOption.banner == null) {
			/* Create an Ad. */
			MenuOption.banner = new AdViewClass(this);
		}
	}

	private void AdOnPause() {
		if (MenuOption.banner != null) {
			MenuOption.banner.AdOnPause();
			rel.removeAllViews();
		}
	}

	private void AdOnResume() {
		if (MenuOption.banner != null) {
			rel = (RelativeLayout) findViewById(R.id.ad);
			rel.addView(AdViewClass.myView);
			MenuOption.banner.AdOnResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdOnResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the adapter when the screen comes back after being stopped.
		gridview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gridView = null;
		// Runs after gridView is cleared. It walks the root layout depth first, dropping each
		// background's callback and then removing children, with errors ignored.
		unbindDrawables(findViewById(R.id.gridrelative));
		System.gc();
	}

	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	private void gridview() {

		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setNumColumns(gridColumns);
		gridView.setAdapter(new ImageAdapterRoom(this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				try {
					Intent intent1 = new Intent(
							android.content.Intent.ACTION_VIEW);
					// The tap position selects the Links row, and its column 1 is opened as a view
					// URI. Any exception, such as no row at that position, is caught and the tap
					// does nothing.
					intent1.setData(Uri.parse(Links[position][1]));
					startActivity(intent1);
				} catch (Exception e) {
				}
			}
		});
		// Runs from onCreate before onResume, so AdOnResume finds MenuOption.banner already set.
		createBanner();

	}

}
