/*
 * Shows a full-screen run of tip pages held in a ViewFlipper, paged by horizontal swipes on the
 * main layout or by the Next and Back buttons, and ends with a Play button that opens
 * GamePlayActivity. Every gesture goes through onTouch: ACTION_DOWN stores the starting X, and
 * ACTION_UP compares the lifting X with it to choose a direction, or acts on the button that was
 * touched. The user name and the score string are read from private preferences in onCreate and
 * passed on as intent extras when play starts.
 */
package net.obmerix.letslearn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

public class GameTips extends Activity implements OnTouchListener,
		OnClickListener {

	/**
	 * Static, so each new instance overwrites the one reference shared by the whole process.
	 */
	public static SharedPreferences sharedPreferences;

	ViewFlipper vf;
	/**
	 * X of the last ACTION_DOWN, in the coordinates of the view that received it; ACTION_UP
	 * compares against it.
	 */
	Float downXValue;
	Button btnNext, btnBack, btnPlay;
	int counter;
	int childCount;
	private String activeUser;
	private String scores;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game_tips);

		btnNext = (Button) findViewById(R.id.btnHintNext);
		btnNext.setOnTouchListener(this);
		btnBack = (Button) findViewById(R.id.btnHintBack);
		btnBack.setOnTouchListener(this);
		btnPlay = (Button) findViewById(R.id.btnHintPlay);
		btnPlay.setOnTouchListener(this);

		sharedPreferences = getSharedPreferences("net.obmerix.letslearn",
				Context.MODE_PRIVATE);

		// Without a stored name the user is "New User", and without stored scores the empty string
		// is passed on to the game.
		this.activeUser = sharedPreferences.getString(
				"net.obmerix.letslearn.user", "New User");
		
		scores = sharedPreferences.getString("net.obmerix.letslearn.scores", "");

		LinearLayout layMain = (LinearLayout) findViewById(R.id.layoutMain);
		layMain.setOnTouchListener(this);

		vf = (ViewFlipper) findViewById(R.id.details);
		// counter starts at the child shown first; onTouch refreshes it before each move, so it
		// holds the index from before the move rather than after it.
		counter = vf.getDisplayedChild();
		childCount = vf.getChildCount();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent touchevent) {

		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only Play swaps to a pressed drawable here; its normal drawable comes back on
			// ACTION_UP.
			if (v.getId() == R.id.btnHintPlay)
				btnPlay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button2));
			downXValue = touchevent.getX();
			break;

		case MotionEvent.ACTION_UP:
			float currentX = touchevent.getX();

			// A swipe to the right, or the Back button, goes one page back. A finger that moves a
			// little on Next or Back still counts as a tap on it. The first page (index 0) stays
			// where it is.
			if ((downXValue < currentX && v.getId() != R.id.btnHintNext) || v.getId() == R.id.btnHintBack) {
				vf.setSoundEffectsEnabled(true);
				vf.playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
				vf.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
				vf.setInAnimation(getApplicationContext(), R.anim.push_right_out);
				counter = vf.getDisplayedChild();
				if (counter > 0)
				vf.showPrevious();
			}

			if ((downXValue > currentX && v.getId() != R.id.btnHintBack) || v.getId() == R.id.btnHintNext) {
				vf.setSoundEffectsEnabled(true);
				vf.playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
				vf.setOutAnimation(getApplicationContext(), R.anim.push_left_in);
				vf.setInAnimation(getApplicationContext(), R.anim.push_right_in);
				counter = vf.getDisplayedChild();
				if (counter < 9)
				vf.showNext();
			}

			if (v.getId() == R.id.btnHintPlay) {
				btnPlay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button1));
				GameMenuActivity.playSound(this, R.raw.gamestart);
				Intent intent = new Intent(this, GamePlayActivity.class);
				intent.putExtra("user", activeUser);
				intent.putExtra("scores", scores);
				// finish only marks this activity to close, so startActivity still runs, and Back
				// from the game skips the tips.
				finish();
				startActivity(intent);
			}

			break;
		}
		// Returning true claims the whole gesture, which is what makes ACTION_UP arrive after
		// ACTION_DOWN; the buttons' own click handling then never runs.
		return true;
	}

	/**
	 * Back is hidden at index 0 and shown above it; Next is hidden when counter equals childCount
	 * and shown below it. The checks read the fields only, so counter must be current before a
	 * call.
	 */
	public void btnVisibility() {

		if (counter == 0)
			btnBack.setVisibility(View.INVISIBLE);
		if (counter == childCount)
			btnNext.setVisibility(View.INVISIBLE);
		if (counter > 0)
			btnBack.setVisibility(View.VISIBLE);
		if (counter < childCount)
			btnNext.setVisibility(View.VISIBLE);
	}
}
