/*
 * Plays one bird call at a time from a fixed table of raw resources, picked by position: playSound
 * creates a player for the resource, starts it and releases it on completion, and stopSound stops
 * and releases the current one.
 */
package com.mivevan.bird;

import android.content.Context;
import android.media.MediaPlayer;

public class Sound {
	  
	 MediaPlayer mp;
	 /**
	  * Positions map straight into this table in order, so valid positions run from 0 to 48; any
	  * other index throws inside playSound's try and nothing plays.
	  */
	 Integer id[]={R.raw.blackbird,R.raw.blackcap,R.raw.buzzard,R.raw.canary,R.raw.carrion_crow,R.raw.chiffchaff,R.raw.collared_dove,R.raw.common_tern,R.raw.common_whitethroat,R.raw.crow,R.raw.cuckoo,R.raw.curlew,R.raw.duck,R.raw.garden_warbler,R.raw.godwit,R.raw.goldfinch,R.raw.grasshopper_warbler,R.raw.greenshank,R.raw.green_sandpiper,R.raw.green_woodpecker,R.raw.lapwing,R.raw.lesser_spotted_woodpecker,R.raw.lesser_whitethroat,R.raw.little_owl,R.raw.little_tern,R.raw.mistle_thrush,R.raw.myna,R.raw.owls,R.raw.parrot,R.raw.peacock,R.raw.reed_warbler,R.raw.robin,R.raw.rook,R.raw.sandwich_tern,R.raw.sea_gull,R.raw.sedge_warbler,R.raw.song_thrush,R.raw.sparrow,R.raw.spotted_redshank,R.raw.stock_dove,R.raw.swallow,R.raw.tawny_owl,R.raw.thrush,R.raw.turtle_dove,R.raw.whimbrel,R.raw.whinchat,R.raw.willow_warbler,R.raw.wood_pigeon,R.raw.wood_warbler};
	 int soundId;
	 Context context=null;
	  
	    public Sound(Context ct){
	          context= ct;   
	    }
	    
	    /**
	     * Any failure, such as no sound played yet or a player already released, is caught and
	     * printed.
	     */
	    public void stopSound(){
	    	try{
	    	mp.stop();    //stop song
	        mp.release();
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    }
	    public void playSound(int position){
	    	System.out.println("Sound id : "+position+" "+mp+" "+context);
	    	try{
	    	
	      mp = MediaPlayer.create(context, id[position]);
	      mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

           // implement a Listener which trigger method when music is complete playing
            public void onCompletion(MediaPlayer mp) {
                  mp.release(); // when music complete playing and you don't want to loop it release it
            }

            });

	      mp.start();
	    	}catch(Exception E){}

	    } 
	 
}
