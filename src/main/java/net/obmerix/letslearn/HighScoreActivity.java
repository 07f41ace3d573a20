/*
 * Lists stored high scores, best first, and lets the user clear them. loadHighScore reads one
 * string from GameMenuActivity's shared preferences, splits it into name and score records, sorts
 * them with HighScoreSorter and binds numbered lines to the ListView through an ArrayAdapter. The
 * Back and Clear buttons are driven by raw touches: ACTION_DOWN swaps in a pressed drawable, and
 * ACTION_UP restores it and acts, Back by finishing and Clear by writing an empty string and
 * reloading.
 */
package net.obmerix.letslearn;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HighScoreActivity extends Activity implements OnTouchListener,
		OnClickListener {

	Button btnBack;
	Button btnClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_high_score);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnTouchListener(this);

		btnClear = (Button) findViewById(R.id.btnClearHS);
		btnClear.setOnTouchListener(this);

		loadHighScore();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent touchevent) {

		if (v.getId() == R.id.btnBack) {
			if (touchevent.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button));
				GameMenuActivity.playSound(this, R.raw.btnclick);
				finish();
			} else if (touchevent.getAction() == MotionEvent.ACTION_DOWN)
				btnBack.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button1));
		} else if (v.getId() == R.id.btnClearHS) {
			if (touchevent.getAction() == MotionEvent.ACTION_UP) {
				btnClear.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button));
				GameMenuActivity.playSound(this, R.raw.btnclick);
				// commit writes before returning, and the reload right after then reads the empty
				// value and shows the "Empty List" row.
				GameMenuActivity.sharedPreferences.edit()
						.putString("scores", "").commit();
				loadHighScore();
			} else if (touchevent.getAction() == MotionEvent.ACTION_DOWN)
				btnClear.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button1));
		}
		return true;
	}

	private void loadHighScore() {
		String data = GameMenuActivity.sharedPreferences.getString(
				"scores", "");
		System.out.println(data);
		ArrayList<String> sortedScoreList = new ArrayList<String>();
		if (!data.isEmpty()) {
			// The -1 limit keeps trailing empty pieces, which the isEmpty check skips. Example:
			// "Ann<,>12<!>Bob<,>30<!>" splits into "Ann<,>12", "Bob<,>30" and "", and the list
			// shows "1. Bob - 30" then "2. Ann - 12".
			String[] users = data.trim().split("<!>", -1);
			ArrayList<HighScoreUser> highScoreList = new ArrayList<HighScoreUser>();
			for (int i = 0; i < users.length; i++) {
				if (!users[i].isEmpty()) {
					System.out.println("users : " + users[i]);
					// Each non-empty record must be a name, "<,>", then an integer; a record
					// without the separator or with a non-numeric score throws here and stops the
					// load.
					String[] userDetails = users[i].trim().split("<,>", -1);
					highScoreList.add(new HighScoreUser(userDetails[0],
							Integer.parseInt(userDetails[1])));
				}
			}
			Collections.sort(highScoreList, new HighScoreSorter());
			for (int i = 0; i < highScoreList.size(); i++) {
				sortedScoreList.add((i + 1) + ". "
						+ highScoreList.get(i).getUsername() + " - "
						+ highScoreList.get(i).getScore());
			}
		} else {
			// Only a wholly empty string gives this row; a string made of separators alone leaves
			// the list with no rows.
			sortedScoreList.add("Empty List");
		}
		ListView highScoreView = (ListView) findViewById(R.id.listView1);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, sortedScoreList);
		highScoreView.setAdapter(arrayAdapter);
	}

	private class HighScoreUser {
		private String username;
		private int score;

		public HighScoreUser(String username, int score) {
			this.username = username;
			this.score = score;
		}

		public String getUsername() {
			return username;
		}

		public int getScore() {
			return score;
		}
	}

	private class HighScoreSorter implements Comparator<HighScoreUser> {

		@Override
		public int compare(HighScoreUser lhs, HighScoreUser rhs) {
			// Arguments are swapped to get a descending order; ints widen to double exactly, and
			// Collections.sort is stable, so tied scores keep their stored order.
			return Double.compare(rhs.getScore(), lhs.getScore());
		}
	}
}
