/*
 * Shows the page-turning view with buttons that speak the current page's text and save its picture
 * to external storage, and shares banner and interstitial ads with other screens through static
 * fields on MenuOption. onPause removes the banner and pauses the page sound; onResume re-adds the
 * banner, runs the ad setup on the first resume after onCreate, and restarts the sound when
 * MenuOption.soundOnOff is set. onDestroy stops the sound, shuts speech down and clears the pages.
 * Saving runs in SaveTask off the UI thread, then asks the media scanner to index the new file.
 */
package com.mivevan.bird;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SoundActivity extends Activity {
	 RelativeLayout rel;
		/**
		 * Points to the most recently created instance; onCreate sets it.
		 */
		public static SoundActivity mSoundActivity;
		public static int AddCounter = 0;
		/**
		 * onCreate resets it to 0; onResume calls showAdd only while it is 0 and then increments
		 * it, and showAdd sets it to -1 when it shows an ad.
		 */
		public static int GameAddCounter = 0;
	PageCurlView pCurlView;
	Button saveImg;
	Button speakImg;
	private TextToSpeech textToSpeech;
	/**
	 * Set by the speak button, so that a press made before the engine finishes starting is spoken
	 * from onInit once it is ready.
	 */
	boolean speakflag = false;
	 public static final String PICTURE_PREFIX = "picture_";
	    public static final String PICTURE_EXT = ".png";
	    public static final String PICTURE_MIME = "image/png";
	    /**
	     * Holds a bitmap only while saveBitmap runs, and is recycled before and after each save.
	     */
	    private Bitmap bitmap_save;
	    /**
	     * Set by getUniquePictureName and read by saveBitmap, so the saved file takes the same
	     * name as its source asset, and that method must run first.
	     */
	    String picname;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.standalone_example);
		// Get the PageCurlView instance.
		pCurlView = (PageCurlView) findViewById(R.id.dcgpagecurlPageCurlView1);
		saveImg = (Button) findViewById(R.id.saveImage);
		speakImg = (Button)findViewById(R.id.speak);
		speakflag = false;
		try{
			// onInit can run after onCreate returns; English is set there, before anything is
			// spoken.
			textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			
					@Override
					public void onInit(int status) {
						textToSpeech.setLanguage(Locale.ENGLISH);
						if(speakflag){
							
							convertTextToSpeech();
							
						}
					}
				});
			}catch(Exception e){}
		addListnerOnSave();
		addListnerOnspeak();
		
		GameAddCounter = 0;
		mSoundActivity = this;
		createBanner();
	}
	/**
	 * The banner is created once and kept in MenuOption, so later SoundActivity instances reuse
	 * it.
	 */
	private void createBanner(){
		if(MenuOption.banner ==null){
			MenuOption.banner = new AdViewClass(this);
		}
	}
	/**
	 * rel is set only in AdOnResume; the lifecycle always runs onResume before onPause, so it is
	 * set by the time this runs.
	 */
	public void AdOnPause(){
		if(MenuOption.banner !=null){
			MenuOption.banner.AdOnPause();
			rel.removeAllViews();
			
		}
	}
	public void AdOnResume(){
		if(MenuOption.banner !=null){
			rel = (RelativeLayout) findViewById(R.id.ad);
			// A view can have only one parent, so the shared banner is removed on every pause and
			// added back here on every resume.
			rel.addView(AdViewClass.myView);
		    MenuOption.banner.AdOnResume();
			
		}
	}
	/**
	 * Case 0 creates the interstitial, or replaces it when its state is 0, 4 or 5. Cases 1 to 4 do
	 * nothing. Any other value shows the ad when the state is 2 and sets GameAddCounter to -1; for
	 * example, showAdd(5) with state 2 shows it. Every exception, including a null interstitial in
	 * the default case, is swallowed.
	 */
	public void showAdd(int gamecounter){
		try{
			Log.e("SoundActivity","called "+gamecounter);
			switch(gamecounter){			
			
			case 0:
				if(MenuOption.interstitial == null){
					Log.e("SoundActivity","called if");
					MenuOption.interstitial = new Interstitials(this);
				}else{
					if(MenuOption.interstitial.getAdState() == 0||MenuOption.interstitial.getAdState() == 4 ||MenuOption.interstitial.getAdState() == 5){
						Log.e("SoundActivity","called else");
						MenuOption.interstitial.nullAllListner();
						MenuOption.interstitial = null;
						MenuOption.interstitial = new Interstitials(this);
					}
				}
				break;
				
			case 1:
			case 2:
			case 3:
			case 4:
				break;
			default:
				if(MenuOption.interstitial.getAdState() == 2){
					Log.e("SoundActivity","called default");
					GameAddCounter = -1;
					MenuOption.interstitial.showFullScreenAd();
				}
				break;
			
			}
		}catch(Exception e){}
	}
	
	
	private void addListnerOnspeak(){
		speakImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				speakflag = true;
				convertTextToSpeech();
			}

	
			
		});
	}
	
	private void convertTextToSpeech() {
		try{
			String text = pCurlView.retCurrentString();        
			// QUEUE_FLUSH drops any speech still queued, so each press starts over with the
			// current page's text.
			textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null); 
		}catch(Exception e){}
		
	}
	
	 private void addListnerOnSave(){
		 saveImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					savePicture();
				}

		
				
			});
	 }
	 /**
	  * When storage isn't writable, the only effect is the toast from isStorageAvailable;
	  * otherwise SaveTask shows its wait dialog when it is built and then saves in the background.
	  */
	 public void savePicture() {
	        if (isStorageAvailable()) {
	            new SaveTask() {
	                @Override
	                protected void onPostExecute(String pictureName) {
	                    super.onPostExecute(pictureName);
	                    // Take action if we want to after picture is saved
	                }
	            }.execute();
	        }
	    }
	 /**
	  * Names the file after the current page's picture plus ".jpg" and returns null when that file
	  * already exists, so a saved page is never overwritten and the task reports failure. Example:
	  * dir "D/" and name "robin" give "D/robin.jpg".
	  */
	 private String getUniquePictureName(String path) {
	        picname = pCurlView.retCurrentPictureName()+".jpg"; 
	        
	        String pictureName = path+picname;
	        if (new File(pictureName).exists()) {
	            pictureName = null;
	        }
	        return pictureName;
	      }

	    /**
	     * Uses a folder named after the app under external storage and creates it with its parents
	     * if it is absent; the path always ends in '/' so a file name can be appended.
	     */
	    private String getSaveDir() {
	        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + getString(R.string.app_name) + '/';
	        File file = new File(path);
	        if (!file.exists()) {
	            file.mkdirs();
	        }
	        return path;
	    }
	    /** Returns false, having written nothing, when the file can't be opened. */
	    public boolean saveBitmap(String pictureName) {
	        FileOutputStream fos = null;
	        try {
	            fos = new FileOutputStream(pictureName);
	        } catch (FileNotFoundException e) {

	            e.printStackTrace();
	            return false;
	        }
	        
	        if (bitmap_save != null) {
	        	bitmap_save.recycle();
	        	bitmap_save = null;
	        }
	        // picname is the asset path relative to the assets root, as well as the saved file
	        // name.
	        bitmap_save = getBitmapFromAssets(picname);
	        // Scaled to 600 by 750 pixels and written as JPEG at quality 100, as its .jpg name says.
	        bitmap_save = Bitmap.createScaledBitmap(bitmap_save, 600, 750, true);
	        
	        bitmap_save.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	        try {
	            fos.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        
	        if (bitmap_save != null) {
	        	bitmap_save.recycle();
	        	bitmap_save = null;
	        }
	        return true;
	      }
	    
	    /**
	     * If the asset can't be opened, the error is printed and istr stays null; the stream is
	     * closed after decoding, and any failure on close is ignored.
	     */
	    public Bitmap getBitmapFromAssets(String fileName)
	    {
	    AssetManager assetManager = getAssets();
	      
	    InputStream istr = null;
	    try {
	    istr = assetManager.open(fileName);
	    } catch (IOException e) {
	    e.printStackTrace();
	    }
	    Bitmap bitmap = BitmapFactory.decodeStream(istr);
	    try {
	    istr.close();
	    } catch (Exception e) {
	    }
	    
	    return bitmap;
	    }

	    /**
	     * Only a mounted, writable volume counts; the read-only state and every other state each
	     * show their own toast and return false.
	     */
	    private boolean isStorageAvailable() {
	        boolean available = false;
	        String state = Environment.getExternalStorageState();
	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	            available = true;
	        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	            Toast.makeText(this, R.string.sd_card_not_writeable, Toast.LENGTH_SHORT).show();
	        } else {

	            Toast.makeText(this, R.string.sd_card_not_available, Toast.LENGTH_SHORT).show();
	        }
	        return available;
	    }
	    private class SaveTask extends AsyncTask<Void, Void, String> {
	        private ProgressDialog dialog;

	        // Show Please wait... dialog
	        {
	            // The initializer runs when savePicture constructs the task on the UI thread, so
	            // the dialog is up before execute starts the background work.
	            dialog = ProgressDialog.show(SoundActivity.this,
	            		SoundActivity.this.getString(R.string.saving_title),
	            		SoundActivity.this.getString(R.string.saving_to_sd),
	                    true);
	        }

	        @Override
	        protected String doInBackground(Void... none) {
	            // Runs off the UI thread; a null name, or a file that can't be opened, leads to the
	            // failure toast.
	            String pictureName = getUniquePictureName(getSaveDir());
	            if (pictureName != null) {    
	                if (!saveBitmap(pictureName)) pictureName = null;
	            }
	            return pictureName;
	        }

	        @Override
	        protected void onPostExecute(String pictureName) {
	            if (pictureName != null) {
	                // Need to send broadcast so gallery can pick up newly saved file
	                Uri uri = Uri.fromFile(new File(pictureName));
	                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	            } else {
	                // Show generic toast saying couldn't save
	                View toastRoot = getLayoutInflater().inflate(R.layout.toast, null);
	                Toast toast = new Toast(SoundActivity.this);
	                toast.setView(toastRoot);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.setDuration(Toast.LENGTH_SHORT);
	                toast.show();
	            }
	            // Dismissed in both outcomes, after the result has been reported.
	            dialog.dismiss();
	        }
	    }
	    


		@Override
		public void onPause() 
		{
			super.onPause();
			AdOnPause();
			try{
				// Pauses the page's sound while away, so onResume's start restarts it.
				pCurlView.sound.mp.pause();
			}catch(Exception e){}
		}
	    @Override
    	public void onResume()
    	{
    		super.onResume();
    		AdOnResume();
    		// GameAddCounter is 0 only on the first resume after onCreate, so the interstitial
    		// setup runs once per creation.
    		if(GameAddCounter==0)
    		{
    		showAdd(GameAddCounter);
    		GameAddCounter++;
    		}
    		
    		try{
			   if(MenuOption.soundOnOff){
				   // Runs only when sound is enabled; a page with no player yet throws, and the
				   // exception is ignored.
				   pCurlView.sound.mp.start();
				   
			   }
			   
		   }catch(Exception e){}
			 	
    	}
    	@Override
    	public void onBackPressed() 
    	{
    		super.onBackPressed();
    		
    		try{
     		   // Clears the view's flipping flag after the activity has begun finishing.
     		   pCurlView.bFlipping = false;
     		   
     	   }catch(Exception e){}
    	}
    	  @Override
          protected void onDestroy() {
                super.onDestroy();
                try{
              	  
             	   // Kept in a try of its own, so a failure here still lets the speech shutdown
             	   // and the page clearing below run.
             	   pCurlView.sound.stopSound();
             	   
                }catch(Exception e){}
                try{
                	
             	   textToSpeech.shutdown();
             	  pCurlView.mPages.clear();
             	 
             	   
                }catch(Exception e){}
          }
}
