package com.mivevan.bird;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The bird pages, one for each call in Sound.id and in its order; page i shows the asset picture
 * named as its raw sound and plays sound.playSound(i). A drag turns the page: the turning page's
 * edge follows the finger and uncovers the next page, or, dragged from the left half, brings in
 * the page before. Let go past half-way it turns, else it falls back.
 */
public class PageCurlView extends View {
	Sound sound;
	/** The pages' picture asset names, without ".jpg"; also the raw names of their calls. */
	List<String> mPages = new ArrayList<String>();
	/** True from the touch that starts a turn until the page has turned or fallen back. */
	boolean bFlipping = false;

	private int mIndex = 0;
	private int mOtherIndex;
	private boolean mForward;
	/** Where the turning page's edge stands, from 0 to the view's width. */
	private float mEdge;
	private Bitmap mCurrentBitmap, mOtherBitmap;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mFoldPaint = new Paint();

	private final Runnable mSettle = new Runnable() {
		public void run() {
			if (!bFlipping) {
				return;
			}
			float target = mEdge < getWidth() / 2f ? 0 : getWidth();
			float step = Math.max(getWidth() / 8f, 1);
			mEdge = Math.abs(target - mEdge) <= step ? target : mEdge + Math.signum(target - mEdge) * step;
			if (mEdge == target) {
				bFlipping = false;
				if ((target == 0) == mForward) {
					sound.stopSound();
					mIndex = mOtherIndex;
					mCurrentBitmap = mOtherBitmap;
					playPage();
				}
				mOtherBitmap = null;
			} else {
				postDelayed(this, 16);
			}
			invalidate();
		}
	};

	public PageCurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFoldPaint.setColor(Color.LTGRAY);
		sound = new Sound(context);
		for (Integer id : sound.id) {
			mPages.add(getResources().getResourceEntryName(id));
		}
		mCurrentBitmap = loadPage(0);
		playPage();
	}

	private void playPage() {
		if (MenuOption.soundOnOff) {
			sound.playSound(mIndex);
		}
	}

	private Bitmap loadPage(int index) {
		try {
			InputStream in = getContext().getAssets().open(mPages.get(index) + ".jpg");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/** The shown bird's name: "carrion_crow" reads "Carrion Crow". */
	public String retCurrentString() {
		StringBuilder name = new StringBuilder();
		for (String word : mPages.get(mIndex).split("_")) {
			if (name.length() > 0) {
				name.append(' ');
			}
			name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return name.toString();
	}

	public String retCurrentPictureName() {
		return mPages.get(mIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = Math.max(0, Math.min(getWidth(), event.getX()));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (bFlipping) {
				return false;
			}
			mForward = x >= getWidth() / 2f;
			mOtherIndex = mForward ? mIndex + 1 : mIndex - 1;
			if (mOtherIndex < 0 || mOtherIndex >= mPages.size()) {
				return false;
			}
			mOtherBitmap = loadPage(mOtherIndex);
			bFlipping = true;
			mEdge = x;
			break;
		case MotionEvent.ACTION_MOVE:
			mEdge = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mEdge = x;
			post(mSettle);
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect page = new Rect(0, 0, getWidth(), getHeight());
		if (mOtherBitmap == null) {
			canvas.drawBitmap(mCurrentBitmap, null, page, mPaint);
			return;
		}
		// The turning page lies over the other one, shown from the left side up to its edge; the
		// lifted part beside the edge shows the page's grey back.
		canvas.drawBitmap(mForward ? mOtherBitmap : mCurrentBitmap, null, page, mPaint);
		canvas.save();
		canvas.clipRect(0, 0, mEdge, getHeight());
		canvas.drawBitmap(mForward ? mCurrentBitmap : mOtherBitmap, null, page, mPaint);
		canvas.restore();
		canvas.drawRect(mEdge, 0, mEdge + (getWidth() - mEdge) / 3, getHeight(), mFoldPaint);
	}
}
