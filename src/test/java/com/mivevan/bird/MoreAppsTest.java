/*
 * Opens MoreApps from the menu's button and checks its grid, whose cells ImageAdapterRoom builds
 * from MoreApps.Links. A tap should open the row's link from column 1, and do nothing when that
 * link is null.
 */
package com.mivevan.bird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
	private MoreApps moreApps;
	private GridView grid;

	@Before
	public void openMoreApps() {
		Screens.setUpHost();
		ActivityController<MenuOption> menu = Screens.menu();
		menu.get().findViewById(R.id.moreApps).performClick();
		moreApps = Screens.open(menu, MoreApps.class).get();
		grid = moreApps.findViewById(R.id.gridView1);
	}

	@Test
	public void gridShowsTheListedAppsAndATapOpensTheRowsLink() {
		assertEquals(2, grid.getNumColumns());
		assertEquals(2, grid.getAdapter().getCount());
		// A null convertView makes getView inflate a new cell. Row 1 gives the name, the colour
		// read from the file, and an icon from assets/moreicon that decodes 64 pixels wide.
		View cell = grid.getAdapter().getView(1, null, grid);
		TextView name = cell.findViewById(R.id.text);
		assertEquals("Learn Colours", name.getText().toString());
		assertEquals(Color.parseColor("#1A237E"), name.getCurrentTextColor());
		assertEquals(64, ((ImageView) cell.findViewById(R.id.more)).getDrawable().getIntrinsicWidth());

		// A tap on row 1 starts an ACTION_VIEW intent with that row's link.
		grid.performItemClick(cell, 1, 1);
		Intent open = shadowOf(moreApps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=com.mivevan.colours", open.getDataString());
	}

	@Test
	public void tapOnARowWithoutLinkOpensNothing() {
		// Links is the array the adapter reads, so clearing row 0's link here takes effect at
		// once.
		moreApps.Links[0][1] = null;
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertNull(shadowOf(moreApps).getNextStartedActivity());
	}
}
