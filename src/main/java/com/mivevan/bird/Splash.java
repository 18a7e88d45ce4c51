package com.mivevan.bird;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class Splash extends Activity {
	ImageView logoImg;
	ImageView splashImg;

    Thread t;
    boolean logoFlag = true;
    // First message swaps the logo for the splash image, the second opens the menu
    private Handler threadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (logoFlag){
        		logoImg.setVisibility(View.GONE);
        		splashImg.setVisibility(View.VISIBLE);
        		logoFlag = false;
        	}else{
        		Intent menuIntent = new Intent(Splash.this, MenuOption.class);
				startActivity(menuIntent);
				SoundActivity.AddCounter = 0;
				Splash.this.finish();
        	}
        }
    };

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		logoImg = (ImageView) findViewById(R.id.logo);
		splashImg = (ImageView) findViewById(R.id.splash);
	 t = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                // Logo shows 3 seconds, splash image 1 more; an interrupt during either sleep, or
                // a Back that has cleared the handler, skips the remaining messages.
                Thread.sleep(3000);
                threadHandler.sendEmptyMessage(0);
                Thread.sleep(1000);
                threadHandler.sendEmptyMessage(0);
            } catch (InterruptedException | NullPointerException e) {
            }
         }
     });
	t.start();
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen destroyed while its thread waits, as on rotation, must not open the menu too.
		if (t != null) t.interrupt();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	try {
                // Clearing t first makes a repeated Back press skip the interrupt.
                if (t != null) {
                    Thread moribund = t;
                    t = null;
                    moribund.interrupt();
                }
                
                threadHandler = null;
            } catch (Exception e) {
                // ignore
            }

            finish();
        }

        // Every key is consumed, not just Back, so no key gets default handling here.
        return true;
    }
}
