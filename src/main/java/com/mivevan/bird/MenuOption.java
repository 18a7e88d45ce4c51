/*
 * Runs the main menu: each navigation button raises the shared MenuAddCounter before it starts its
 * screen, and each return to the menu passes that counter to showAdd, which either prepares a
 * fresh interstitial or shows a loaded one. A single static banner, also used by MoreApps, is
 * attached to the R.id.ad container in onResume and detached in onPause. Back opens an exit
 * dialog, and the sound button flips the static soundOnOff flag.
 */
package com.mivevan.bird;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MenuOption extends Activity {

	/**
	 * Counts navigation taps since the last interstitial was shown; it is static so it keeps its
	 * value while other screens are on top, and it is reset to 0 in onCreate and whenever showAdd
	 * shows an ad.
	 */
	public static int MenuAddCounter=0;
	public static boolean soundOnOff = true;
	/**
	 * Static and shared with MoreApps, which creates it if null and attaches the same
	 * AdViewClass.myView to its own ad container.
	 */
	static AdViewClass banner;
	RelativeLayout rel;
	public static Interstitials interstitial=null;
	Button play, aboutus, sound, moreapps, fblike;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuoption);
		// Each new menu instance starts with sound on, whatever the flag held before.
		soundOnOff = true;

		play = (Button) findViewById(R.id.play);
		aboutus = (Button) findViewById(R.id.aboutUs);
		sound = (Button) findViewById(R.id.sound);
		moreapps = (Button) findViewById(R.id.moreApps);
		fblike = (Button) findViewById(R.id.fblike);

		addListnerOnPlay();
		addListnerOnSound();
		addListnerOnAboutUs();
		addListnerOnMoreApps();
		addListnerOnFblike();
		MenuAddCounter=0;
		createBanner();
	}

	@Override
	public void onBackPressed() {
		myexit();
	}

	protected void onResume() {
		super.onResume();
		AdOnResume();
		showAdd(MenuAddCounter);	
	}
	/**
	 * Runs from onCreate, before onResume, so AdOnResume finds banner already set.
	 */
	private void createBanner() {
		if (banner == null) {
		/* Create an Ad. */
		banner = new AdViewClass(this);
		}
	}
	
	
	public void AdOnPause() {
		if (banner != null) {
			banner.AdOnPause();
			// The ad view must be detached here because addView in the next onResume, in this
			// screen or in MoreApps, fails if the view still has a parent.
			rel.removeAllViews();
		}
	}

	public void AdOnResume() {
		if (banner != null) {
			rel = (RelativeLayout) findViewById(R.id.ad);
			rel.addView(AdViewClass.myView);
			banner.AdOnResume();
		}
	}

	public void AdOnDestroy() {
		if (banner != null) {
			banner.AdOnDestroy();
			// Cleared so that a recreated menu builds a fresh banner instead of the destroyed one.
			banner = null;
		}
		if (interstitial != null){
			interstitial.nullAllListner();
			interstitial=null;
		}
	}
	
	/**
	 * Worked example: after onCreate the counter is 0, so the first resume builds an interstitial.
	 * Play and then About bring the counter to 1 and 2, which do nothing. A third tap gives 3, and
	 * if getAdState is 2 the ad is shown and the counter drops back to 0. Any exception thrown
	 * inside the switch is swallowed, so callers never see one.
	 */
	public void showAdd(int menucounter) {
		try {
			Log.e("Menuoption ","called "+menucounter);
			switch (menucounter) {
			case 0:	
				// At 0, a missing interstitial is created, and one whose getAdState is 0, 4 or 5
				// has its listeners cleared and is replaced; any other state is left alone.
				if (interstitial == null) {
					Log.e("Menuoption ","called  if");
					interstitial = new Interstitials(this);
				}else if((interstitial.getAdState() == 0) || (interstitial.getAdState() == 4) || (interstitial.getAdState() == 5)) {
						Log.e("Menuoption ","called  else");
						interstitial.nullAllListner();
						interstitial = null;
						
					interstitial = new Interstitials(this);
					}
				break;
			case 1:	
			case 2:	
				break;
			default:
				if (interstitial.getAdState() == 2) {
					Log.e("Menuoption ","called  default");
					MenuAddCounter=0;
					interstitial.showFullScreenAd();
				}
				break;			
			}

		} catch (Exception e) {
		}
	}	
	@Override
	protected void onPause() {
		super.onPause();
		AdOnPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdOnDestroy();
	}

	void addListnerOnPlay() {

		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MenuAddCounter++;
				Intent intent = new Intent(MenuOption.this, SoundActivity.class);
				startActivity(intent);
			}
		});
	}

	void addListnerOnAboutUs() {

		aboutus.setOnClickListener(new View.OnClickListener() {	public void onClick(View v) {
	MenuAddCounter++;
				Intent intent = new Intent(MenuOption.this, AboutUs.class);
				startActivity(intent);
			}
		});
	}

	@SuppressWarnings("deprecation")
	void addListnerOnSound() {
		// The drawable shown is the opposite of the current state: sound_off while sound is on,
		// sound_on while it is off.
		if (soundOnOff)	sound.setBackgroundResource(R.drawable.sound_off);
		else sound.setBackgroundResource(R.drawable.sound_on);

		sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundOnOff = !soundOnOff;
				if (soundOnOff) sound.setBackgroundResource(R.drawable.sound_off);
				else sound.setBackgroundResource(R.drawable.sound_on);
			}
		});
	}

	void addListnerOnMoreApps()	{
		moreapps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MenuAddCounter++;

					Intent in = new Intent(getApplicationContext(),
							MoreApps.class);
					startActivity(in);
				} catch (Exception e) {
				}
			}
		});
	}

	void addListnerOnFblike() {
		fblike.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MenuAddCounter++;
				final Dialog dialog = new Dialog(MenuOption.this,
						R.style.FullHeightDialog);
				dialog.setContentView(R.layout.dialog);
				dialog.setCancelable(true);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			        @Override
			        public boolean onKey(DialogInterface dialog, int keyCode,
			                KeyEvent event) {

			            // Back re-checks the interstitial using the counter already raised by
			            // opening this dialog; returning false still lets the cancelable dialog
			            // close itself.
			            if (keyCode == KeyEvent.KEYCODE_BACK) {
			            	showAdd(MenuAddCounter);
			            }

			            return false;
			        }
			    });
				ImageView likeImg = (ImageView) dialog
						.findViewById(R.id.aarti_1);
				ImageView shareImg = (ImageView) dialog
						.findViewById(R.id.aarti_2);
				likeImg.setBackgroundResource(R.drawable.menu_aarti_sel_1);
				shareImg.setBackgroundResource(R.drawable.menu_aarti_sel_2);

				likeImg.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						System.gc();
						Runtime.getRuntime().gc();
						Intent i = new Intent(MenuOption.this,
								SocialData.class);
						// The task constant is sent as a string under EXTRA_SESSION_ID, not as an
						// int.
						i.putExtra("EXTRA_SESSION_ID", String.valueOf(SocialData.TASK_LIKEPAGE));
						startActivity(i);
					}
				});
				shareImg.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						System.gc();
						Runtime.getRuntime().gc();
						Intent i = new Intent(MenuOption.this,
								SocialData.class);
						i.putExtra("EXTRA_SESSION_ID", String.valueOf(SocialData.TASK_SHARELINK));
						startActivity(i);
					}
				});
				dialog.show();
			}

		});
	}

	public void myexit() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Confirm Exit...");
		alertDialog.setIcon(R.drawable.icon);

		alertDialog
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Doing nothing is enough: the button closes the dialog and the menu stays
						// open.
						return;
					}
				});
		alertDialog.setNeutralButton("Rate us",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openURL("market://details?id=com.mivevan.bird");
					}

				});
		alertDialog.show();
	}

	public void openURL(String url) {
		// Builds an ACTION_VIEW intent for the given URI, so whichever app handles its scheme
		// opens it.
		Intent i = new Intent("android.intent.action.VIEW");
		i.setData(Uri.parse(url));
		startActivity(i);
	}
}
