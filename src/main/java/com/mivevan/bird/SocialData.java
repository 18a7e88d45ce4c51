/*
 * Runs one Facebook SDK task chosen by an int code that arrives as a string extra, and reports the
 * result in a dialog whose Ok button or back key finishes the activity. onCreate builds the
 * progress dialog and reads the extras, then ConnecterFb parses the code on the UI thread. Tasks
 * that need a session either run at once or go through LoginToFb, whose listener reads
 * state_button to resume the same task. Sharing opens the SDK feed dialog through postToWall, and
 * the like check queries me/likes through the async runner in getLikedPages. onActivityResult must
 * hand the login result to authorizeCallback, or the login listener never fires.
 */
package com.mivevan.bird;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialData extends Activity implements android.view.View.OnClickListener {

	/**
	 * Set in onCreate to the newest instance; openURL starts its intent from it, so openURL needs
	 * at least one SocialData to have been created.
	 */
	static SocialData m_pthis;
	
	/**
	 * ConnecterFb switches on these values, and state_button keeps the task being run so the login
	 * callback can resume it.
	 */
	public static final int TASK_LOGIN = 0;
	public static final int TASK_LIKEPAGE = 1;
	public static final int TASK_SHARELINK = 2;
	public static final int TASK_LOGOUT = 3;
	public static final int TASK_SHARESCORE = 4;
	public static final int TASK_SAVEUPDATE_SCORE = 5;
	public static final int TASK_GET_SCOREWITHFRINDS = 6;
	public static final int TASK_GET_SCOREGLOBAL = 7;
	static int responcecounter = 0;
	
	/**
	 * Title and text of the one failure dialog that every error, cancel and invalid-session path
	 * passes to showMsg.
	 */
	final String Failed_title="Message";
	final String Failed_msg="Unable to process the request, please check WIFI or GPRS settings and try again later.";
	final String msg_title="Message";
	final String msg_liked="You already liked the page.";
	final String msg_share_done="Shared successfully on the facebook.";
	final String msg_score_share_done="Score shared successfully on the facebook.";
	final String msg_update="Score is successfully updated.";
	final String msg_scr_saved="Score is successfully saved.";
	final String msg_previous_higher="Previous score is higher than your current score.";
	AlertDialog.Builder dlgAlert ;
	Boolean isexit=false;
	String currentscore="0";
	int maxlist = 25;
	/**
	 * Written by ConnecterFb before any login starts, then read by the login listener to pick the
	 * task to resume and by postToWall to pick the success text.
	 */
	int state_button;
	String fb_pagename ="ExampleStudioPage";
	/**
	 * getLikedPages looks for this id as a substring of the raw likes JSON, and joins it with
	 * fb_pagename to build the page URL.
	 */
	String fb_pageid="YOUR_FACEBOOK_PAGE_ID";
	/**
	 * Sent as the link of every feed post made by postToWall.
	 */
	String post_link ="https://play.google.com/store/apps/details?id=com.mivevan.bird";
	String post_msg ="Great application for kids to learn different types of birds and how they sound. Download the free app and have fun.";
	
	
	/**
	 * Requested only when logging in for TASK_SHARELINK or TASK_SHARESCORE; every other task logs
	 * in with a single empty permission string.
	 */
	String[] appPermissions = {"publish_actions"};
	 String accessToken; 
	 
	 String mode;
	ProgressDialog pd;
	String FB_APP_ID ="YOUR_FACEBOOK_APP_ID";
	
	   /**
	    * Field initializers run in declaration order, so FB_APP_ID must stay declared above this
	    * line to be set when fb is built; the runner wraps the same fb, so its requests use the
	    * session LoginToFb opens.
	    */
	   Facebook fb = new Facebook(FB_APP_ID);
	   private AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(fb);

	String _scoretxt = "Score";
	Integer _room = 0;
	Integer _level = 0;
	Float _score = 0.0f;
	/**
	 * Filled from EXTRA_SCORE, default 0, and used only in the TASK_SHARESCORE message.
	 */
	int score = 0;
	 
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	       
	     m_pthis = this;
	      
	      //Creating the ProgressBar instance 
		 pd = new ProgressDialog(this); 
	      
	      //Setting the title text 
		 pd.setTitle("Processing..."); 
	      
	     //Setting the message text 
		 pd.setMessage("Please wait."); 
	      
		 // With cancel turned off, the dialog stays up until showMsg or the not-liked branch of
		 // getLikedPages dismisses it.
		 pd.setCancelable(false); 
	      
	     //Setting the indeterminate to True 
		 pd.setIndeterminate(true); 
	         
	        // The extra is parsed as an int task code in ConnecterFb; a missing or non-numeric
	        // value falls back to TASK_LOGOUT.
	        Intent intent=getIntent();
	        String data=intent.getStringExtra("EXTRA_SESSION_ID");
	        // The score and its mode, for the share score task.
	        score=intent.getIntExtra("EXTRA_SCORE", 0);
	        mode=intent.getStringExtra("EXTRA_MODE");
	        	
	         ConnecterFb(data);
	    }
	  
	 /**
	  * Opens the URL in any app that handles ACTION_VIEW, starting it from the activity held in
	  * m_pthis.
	  */
	 public static void openURL(String url)
	{
		 Intent i = new Intent(Intent.ACTION_VIEW);  
		 i.setData(Uri.parse(url));  
		 m_pthis.startActivity(i);  


	}
	  /**
	   * The whole dispatch is posted to the UI thread so that the SDK login and feed dialogs it
	   * may open are created there. Example: "5" with no session logs in with the empty
	   * permission; with a valid session it calls share(5), which has no case for 5, so nothing
	   * further happens and no dialog appears.
	   */
	  public void ConnecterFb(String taskCode){
		  
		  //reset the response counter
		  responcecounter = 0;
		  runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// If parsing fails, bad input only ends an existing session and never starts a
					// login.
					int action_id = TASK_LOGOUT;
					try{
						
						action_id = Integer.parseInt(taskCode);
						
					}
					catch(Exception exp){
						Log.v("ConnecterFb", exp.toString());
					
					}
					// Stored before LoginToFb so that the login listener can resume this task once
					// authorization returns.
					state_button=action_id;
					switch (action_id) {
						// These tasks all require a session first; share acts only on TASK_SHARELINK and
						// TASK_SHARESCORE, so the others do nothing more once logged in.
						case TASK_GET_SCOREWITHFRINDS:
						case TASK_GET_SCOREGLOBAL:
					case TASK_SHARELINK:
					case TASK_SHARESCORE:
					case TASK_SAVEUPDATE_SCORE:{
							
							Log.v("TASK_SHARELINK", "");
							if(!fb.isSessionValid()){
								LoginToFb(action_id);
							}
							else{
								share(action_id);
							}
							 
							break;
						}
						// Only clears the stored token; no dialog is shown and the activity stays
						// open.
						case TASK_LOGOUT:
							if (fb.isSessionValid()) {
								fb.getSession().closeAndClearTokenInformation();
							 }
							 break;
						
						case TASK_LIKEPAGE:
							Log.v("TASK_LIKEPAGE", "");
							if(!fb.isSessionValid()){
								LoginToFb(action_id);
							}
							else{
								getLikedPages();
							}
							break;
						case TASK_LOGIN:{
							Log.v("TASK_LOGIN", "");
							// With a session already valid, TASK_LOGIN does nothing at all.
							if(!fb.isSessionValid()){
								
								LoginToFb(action_id);
							}							
							break;
						}
					 
					}
				}
			});
	  }
	  public void share(int action){
		  switch(action){
		  	
		  case TASK_SHARELINK:
			  postToWall(post_msg);
			  break;
		  case TASK_SHARESCORE:
			  
			  String msg = "Wow, I have scored  "+score+" points in "+mode+ " mode in Match Me Game. Click on the link to challenge me!"; 	
			  postToWall(msg);
			  break;
			  

		  }
	  }
	  
	 
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {	       
		  return true;
	  }
	 
	  
	  public void onClick(final DialogInterface dialog, final int id) {
		  
	  }
	  
		/**
		 * Hands the authorization result to the SDK, which then calls the listener given in
		 * LoginToFb; that call used request code 1.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    fb.authorizeCallback(requestCode, resultCode, data);
		}
	 
		@Override
		public void onSaveInstanceState(Bundle outState) {
		    super.onSaveInstanceState(outState);
		}
				
		@Override
		public void onStart() {
			super.onStart();
		}
		
		/******************************************************
		 * ErrorHandle Method
		 ******************************************************/

		
		void onFbError(String errorMsg) {
		
			
			showMsg(Failed_title, Failed_msg);
			
			Log.v("onFbError", errorMsg);
		}
		
		/**
		 * Picks the permissions for the task and starts authorization with request code 1. On a
		 * valid session the listener stores the token and resumes state_button's task; an invalid
		 * session, an SDK error, a dialog error and a cancel all end in the failure dialog.
		 */
		private void LoginToFb(int action) {
				
			 	String[] permissions = {""};
			 	switch(action){
			 	case TASK_SHARELINK:
			 	case TASK_SHARESCORE:
			 		permissions = appPermissions;
			 		break;
			 	
			 	}
		    	fb.authorize(this, permissions,1, new Facebook.DialogListener() {
		        @Override
		        public void onComplete(Bundle values) {
		        	// if LOGIN
		        	if (fb.isSessionValid()) {
		        		 accessToken = fb.getAccessToken(); 
		        		 
		        		 Log.e("MyLog", "access token received");
		        		 fb.setShouldAutoPublishInstall(true); 
		        		 
		        		switch (state_button) {
		        		
						// For TASK_LOGIN and TASK_SAVEUPDATE_SCORE the login is the whole task, so
						// nothing is shown and the activity stays open.
						case TASK_LOGIN:{
							} 
							break;
						case TASK_LIKEPAGE:
							getLikedPages();
							break;
						case TASK_SHARELINK:
							// The two score-fetch codes reach share, which has no case for them,
							// so for these the task ends after login.
							case TASK_GET_SCOREWITHFRINDS:
								case TASK_GET_SCOREGLOBAL:
									case TASK_SHARESCORE:
							 share(state_button);
							break;
						case TASK_SAVEUPDATE_SCORE:
						{
					
							break;
							}
							default:
							showMsg(Failed_title, Failed_msg);
		        		}
		        	} 		        	
		        	else {
		        		showMsg(Failed_title, Failed_msg);
		        	}
		        }		 
		        @Override
		        public void onFacebookError(FacebookError e) {
		        	showMsg(Failed_title, Failed_msg);	
		        	Log.e("onFacebookError", e.toString());
		        }		 
		        @Override
		        public void onError(DialogError e) {
		        	
		        	showMsg(Failed_title, Failed_msg);
		        	Log.e("onError", e.toString());
		        }		 
		        @Override
		        public void onCancel() {
		        	showMsg(Failed_title, Failed_msg);
		        	Log.e("onFacebookError", "onCancel()");
		        
		        }
		    });
		}
		/**
		 * Shows the progress dialog, then requests me/likes through the async runner. The
		 * listener's callbacks run on the runner's worker thread, so showMsg posts its dialog to
		 * the UI thread.
		 */
		public void getLikedPages() {
			pd.show();
			
				 mAsyncRunner.request("me/likes", new AsyncFacebookRunner.RequestListener() {					
					@Override
					public void onComplete(String response, Object state) {
						
						Log.e("Profile", response);
						try {
							JSONObject profile = new JSONObject(response);
							String likedpages=profile.toString();
							
							// A match anywhere in the response text counts as liked, not only in a
							// page entry.
							if(likedpages.contains(fb_pageid)){
								
								showMsg(msg_title, msg_liked);
								
							}
							else{
								
								
								// finish only schedules the close, so the browser intent below
								// still starts from this activity.
								finish();
							    pd.dismiss();
								
								
								
								try {
								    // If no app can handle the first URL, startActivity throws and
								    // the https page is tried instead.
								    startActivity(new Intent(Intent.ACTION_VIEW,
								    Uri.parse("http://touch.facebook.com/pages/"+fb_pagename+ "/"+fb_pageid)));
								} catch (Exception e) {
								    startActivity(new Intent(Intent.ACTION_VIEW,
								    Uri.parse("https://www.facebook.com/pages/"+fb_pagename+ "/"+fb_pageid)));
								}
							}
							
						} catch (JSONException e) {
							showMsg(Failed_title, Failed_msg);
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onIOException(IOException e, Object state) {
						showMsg(Failed_title, Failed_msg);
					}
					
					@Override
					public void onFileNotFoundException(FileNotFoundException e,
							Object state) {
						showMsg(Failed_title, Failed_msg);
					}
					
					@Override
					public void onMalformedURLException(MalformedURLException e,
							Object state) {
						showMsg(Failed_title, Failed_msg);
					}
					
					@Override
					public void onFacebookError(FacebookError e, Object state) {
						showMsg(Failed_title, Failed_msg);
					}
				});				
		}
		
		/**
		 * Dismisses the progress dialog, then builds the alert on the UI thread so that it can be
		 * called from SDK callbacks. Both Ok and back finish the activity; the key listener
		 * returns true for every key, so the dialog's own key handling never runs.
		 */
		private void showMsg(final String title,final String message){
			pd.dismiss();
			 runOnUiThread(new Runnable() {
				
				@Override
				public void run() { 
					
					dlgAlert  = new AlertDialog.Builder(SocialData.this);
					dlgAlert.setTitle(title);
					dlgAlert.setMessage(message);
					dlgAlert.setCancelable(true);
					dlgAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								finish();
								
							}
							return true;
						}
					});
					dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					});
					
					dlgAlert.create().show();
				
				}
			});
		}

	
		@Override
		public void onClick(View v) {
			
		}
		
		
		/**
		 * Opens the SDK feed dialog with the app name, post_link and the given text as
		 * description.
		 */
		private void postToWall(String post_message){
			
			Bundle parameters = new Bundle();
			parameters.putString("name", getResources().getString(R.string.app_name));
			parameters.putString("link", post_link);
			parameters.putString("display", "page");
			parameters.putString("app_id", FB_APP_ID);
			
			parameters.putString("description",post_message);
			
			fb.dialog(this, "feed", parameters, new Facebook.DialogListener() {
				
			    @Override
			    public void onFacebookError(FacebookError e) {
			    	showMsg(Failed_title, Failed_msg);
			    		
			    }
			    
			    @Override
			    public void onError(DialogError e) {
			    	showMsg(Failed_title, Failed_msg);
			    }
			    
			    @Override
			    public void onComplete(Bundle values) {
			    	
			    	Log.e("onComplete", values.toString());
			    	// A completed feed dialog counts as posted only when the result holds a
			    	// post_id.
			    	if (values.getString("post_id") == null) {
			    		showMsg(Failed_title, Failed_msg);
					} else {
						showMsg(msg_title,state_button == TASK_SHARESCORE ? msg_score_share_done : msg_share_done);
					}
			    }
			    
			    @Override
			    public void onCancel() {
			    	Log.e("onCancel", "While loading");
			    	showMsg(Failed_title, Failed_msg);
			    }
			});
		}
		
}
