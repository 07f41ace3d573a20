/*
 * Runs the main menu. On creation it starts the ad and search components, shows a one-time
 * changelog dialog, loads static sprite animations, background music and sound effects, and
 * attaches a touch listener to all six menu buttons. onTouch swaps each button between its pressed
 * and normal drawable, and on release plays a sound and opens the matching screen, passing the
 * active user and scores to the game screens. The static sound pool, player, animations and
 * sharedPreferences are shared with other screens through playSound and addHighScore, so onCreate
 * must run before they are used. Exit and back either offer a one-time survey dialog or close the
 * menu after an ad.
 */
package net.obmerix.letslearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.searchboxsdk.android.StartAppSearch;
import com.startapp.android.publish.StartAppAd;

import java.util.HashMap;

public class GameMenuActivity extends Activity implements View.OnTouchListener {

	/**
	 * Name read from the "net.obmerix.letslearn.user" preference, defaulting to "New User"; it is
	 * read again when Play is released and passed on as the "user" extra.
	 */
	private String activeUser;
	/**
	 * Read once in onCreate and passed unchanged as the "scores" extra to the tips, game and
	 * multiplayer screens.
	 */
	private String scores;
	/**
	 * Instance field, so it is false for each new activity instance and the setup block in
	 * onCreate runs once per instance.
	 */
	private boolean initialized = false;
	Button btnPlayGame;
	Button btnNewUser;
	Button btnHighScore;
	Button btnTutorial;
	Button btnExit;
	Button btnMulti;
	/**
	 * Bound to this activity; its ad is loaded and shown in onCreate and again when leaving
	 * through Exit or back.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * While false, Exit and back show the survey dialog instead of closing straight away; only the
	 * dialog's OK button stores it as true.
	 */
	boolean survey;
	boolean gameHints;
	boolean changelog;
	/**
	 * Preferences file named PREFS_NAME that holds the changelog, survey and gameHints flags, kept
	 * apart from the static sharedPreferences.
	 */
	SharedPreferences settings;

	/**
	 * Touch handling for buttons that only open a screen: ACTION_DOWN shows the pressed drawable,
	 * and ACTION_UP restores the normal one, plays the click and starts the given activity; other
	 * actions such as ACTION_MOVE change nothing.
	 */
	public void btnBackground(MotionEvent event, Button btn,
			Class<?> activity) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button));
			playSound(this, R.raw.btnclick);
			startActivity(new Intent(this, activity));
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button1));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ad is requested and shown on every creation of this activity, before the layout is
		// set.
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		StartAppSearch.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		StartAppSearch.showSearchBox(this);
		startAppAd.loadAd();
		startAppAd.showAd();
		// requestWindowFeature must come before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game_menu);
		settings = getSharedPreferences(PREFS_NAME, 0);
		changelog = settings.getBoolean("changelog2_2", false);
		// The flag is stored before the dialog is shown, so the changelog appears only once for
		// this key, however the dialog is closed.
		if(!changelog){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("changelog2_2", true);
			editor.commit();
			AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
			alert2.setIconAttribute(android.R.attr.alertDialogIcon);
			alert2.setTitle(R.string.alert_dialog_changelog);
			alert2.setMessage(R.string.alert_dialog_msg_changelog);
			alert2.setPositiveButton(R.string.alert_dialog_OK,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			alert2.show();
		}
		if (!initialized) {
			// Held in a static field so that addHighScore and other screens read the same user and
			// scores preferences.
			sharedPreferences = this.getSharedPreferences(
					"net.obmerix.letslearn", Context.MODE_PRIVATE);

			// The animations are static and shared with other screens; onDestroy frees all three.
			SAExplosion = new SpriteAnimation(this, Constants.SAExplosionFrames, 3,
					new PointF());
			SACorrect = new SpriteAnimation(this, Constants.SACorrectFrames, 2,
					new PointF());
			SAMisc = new SpriteAnimation(this, Constants.SAMiscellaneous, 1, new PointF());

			// Sounds are cached before the buttons are wired, so the first click can already play.
			loadSounds();
			btnNewUser = (Button) findViewById(R.id.btnNewUser);
			btnNewUser.setOnTouchListener(this);
			// With no saved user the button shows "New User", which the Play handler treats as no
			// user.
			activeUser = sharedPreferences.getString("net.obmerix.letslearn.user",
					"New User");
			scores = sharedPreferences.getString(
					"net.obmerix.letslearn.scores", "");
			btnNewUser.setText(activeUser);

			// Get access to the buttons from the layout
			btnPlayGame = (Button) findViewById(R.id.btnPlayGame);
			btnPlayGame.setOnTouchListener(this);

			btnTutorial = (Button) findViewById(R.id.btnLetters);
			btnTutorial.setOnTouchListener(this);

			btnHighScore = (Button) findViewById(R.id.btnHighScore);
			btnHighScore.setOnTouchListener(this);

			btnMulti = (Button) findViewById(R.id.btnMultiPlay);
			btnMulti.setOnTouchListener(this);

			btnExit = (Button) findViewById(R.id.btnExit);
			btnExit.setOnTouchListener(this);
			
			settings = getSharedPreferences(PREFS_NAME, 0);
			// Read only here; both dialogs that set it also finish the activity, so the new value
			// is seen on the next creation.
			survey = settings.getBoolean("survey", false);

			initialized = true;
		}

	}

	/**
	 * Starts the background music on the shared static player, then loads six effects into the
	 * pool, mapping each raw resource id to its sound id for playSound. Any exception from the
	 * player is printed and ignored, so the effects still load.
	 */
	private void loadSounds() {
		try {
			// The URI is built from the package name and the numeric resource id.
			player
					.setDataSource(this, Uri.parse("android.resource://net.obmerix.letslearn/raw/" + R.raw.bgmusic));
			player
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						public void onCompletion(MediaPlayer player) {
						}
					});
			player.prepare();
			player.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		soundPoolMap.put(R.raw.btnclick, soundPool.load(this, R.raw.btnclick,
				1));
		soundPoolMap.put(R.raw.gamestart, soundPool.load(this, R.raw.gamestart,
				1));
		soundPoolMap.put(R.raw.soundcorrect, soundPool.load(this,
				R.raw.soundcorrect, 1));
		soundPoolMap.put(R.raw.soundclick2, soundPool.load(this,
				R.raw.soundclick2, 1));
		soundPoolMap.put(R.raw.soundwrong, soundPool.load(this,
				R.raw.soundwrong, 1));
		soundPoolMap.put(R.raw.soundgameover, soundPool.load(this,
				R.raw.soundgameover, 1));

	}

	/**
	 * Plays at volume 0.7 on both channels, priority 1, no loop and normal rate. An id that is not
	 * yet in the map is loaded and cached first, so later calls reuse that sound id.
	 */
	public static void playSound(Context c, int resourceId) {
		if (soundPool == null) {
			return;
		} else if (soundPoolMap.get(resourceId) == null) {
			// Sound not cached yet: load it first, then play
			soundPoolMap.put(resourceId, soundPool.load(c, resourceId, 1));
			soundPool.play(soundPoolMap.get(resourceId), 0.7f, 0.7f, 1, 0, 1f);
		} else {
			soundPool.play(soundPoolMap.get(resourceId), 0.7f, 0.7f, 1, 0, 1f);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop to report this screen to Google Analytics.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
		// Runs each time the menu comes back to the front, so a user chosen on the users screen is
		// shown without recreating the activity.
		btnNewUser = (Button) findViewById(R.id.btnNewUser);
		String lastUser = sharedPreferences.getString("net.obmerix.letslearn.user",
				"New User");
		btnNewUser.setText(lastUser);

	}

	@Override
	public void onBackPressed() {
		// OK stores the flag, opens the survey in a browser, shows an ad and finishes; Exit shows
		// an ad and finishes without storing the flag, so the dialog comes back next time.
		if(!survey){
		AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
		alert2.setIconAttribute(android.R.attr.alertDialogIcon);
		alert2.setTitle(R.string.alert_dialog);
		alert2.setMessage(R.string.alert_dialog_msg);
		alert2.setPositiveButton(R.string.alert_dialog_OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("survey", true);
						editor.commit();
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://survey.example/"));
						startActivity(browserIntent);
						startAppAd.showAd();
						startAppAd.loadAd();
						startAppAd.onBackPressed();
						GameMenuActivity.this.finish();
					}
				});
		alert2.setNegativeButton(R.string.alert_dialog_Exit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						startAppAd.showAd();
						startAppAd.loadAd();
						startAppAd.onBackPressed();
						GameMenuActivity.this.finish();
					}
				});
		alert2.show();}
		else{
			startAppAd.onBackPressed();
			super.onBackPressed();
		}
	}

	/**
	 * Appends one entry as user, "<,>", score, "<!>"; for user "u1" with score "40" the string
	 * gains "u1<,>40<!>". Entries are never trimmed, and duplicates are kept. sharedPreferences
	 * must already be set by onCreate.
	 */
	public static void addHighScore(String score, String user) {
		String tempScores = sharedPreferences.getString("scores", "");
		tempScores += user + "<,>" + score + "<!>";
		sharedPreferences.edit().putString("scores", tempScores).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared animations created in onCreate.
		SACorrect.clearMemory();
		SAExplosion.clearMemory();
		SAMisc.clearMemory();
	}

	public static SpriteAnimation SAExplosion;
	public static SpriteAnimation SACorrect;
	public static SpriteAnimation SAMisc;
	/**
	 * At most two streams play at once; the last argument is the sample-rate conversion quality.
	 */
	private static final SoundPool soundPool = new SoundPool(2,
			AudioManager.STREAM_MUSIC, 100);
	/**
	 * Maps a raw resource id to the sound id returned by SoundPool.load.
	 */
	private static final HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * One static player for the background music, shared by all instances of this activity.
	 */
	public static final MediaPlayer player = new MediaPlayer();
	public static SharedPreferences sharedPreferences;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each branch handles one button id; Play, Multi and Exit repeat the drawable swap done in
		// btnBackground but do more on release.
		if (v.getId() == R.id.btnNewUser) {
			btnBackground(event, btnNewUser, UsersActivity.class);
		}

		if (v.getId() == R.id.btnLetters) {
			btnBackground(event, btnTutorial, TutorialActivity.class);
		}

		if (v.getId() == R.id.btnHighScore) {
			btnBackground(event, btnHighScore, HighScoreActivity.class);
		}

		if (v.getId() == R.id.btnPlayGame) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnPlayGame.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button));
				GameMenuActivity.playSound(this, R.raw.gamestart);
				// Read again on release so that a user chosen since onCreate is used.
				activeUser = sharedPreferences.getString(
						"net.obmerix.letslearn.user", "New User");

				// The default name means no user was ever saved, so only a notice is shown and
				// nothing starts.
				if (activeUser.equals("New User")) {
					new AlertDialog.Builder(this)
							.setTitle("No User Found")
							.setMessage(
									"In order to play the game, you need to create a user.")
							.setPositiveButton("Okay",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				} else {
					settings = getSharedPreferences(PREFS_NAME, 0);
					gameHints = settings.getBoolean("gameHints", false);

					// The first play goes through the tips screen with the same extras; the flag
					// is stored first, so later presses start the game directly.
					if (!gameHints) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("gameHints", true);
						editor.commit();

						Intent intenttips = new Intent(this, GameTips.class);
						intenttips.putExtra("user", activeUser);
						intenttips.putExtra("scores", scores);
						startActivity(intenttips);
					} else {
						Intent intentNewGame = new Intent(this,
								GamePlayActivity.class);
						intentNewGame.putExtra("user", activeUser);
						intentNewGame.putExtra("scores", scores);
						startActivity(intentNewGame);

					}
				}

			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnPlayGame.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button1));
			}
		}

		if (v.getId() == R.id.btnMultiPlay) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnMulti.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button));
				GameMenuActivity.playSound(this, R.raw.btnclick);
				Intent intentNewGame = new Intent(this, MultiChooser.class);
				// No missing-user check is made here; activeUser is whatever onCreate or the last
				// Play press read.
				intentNewGame.putExtra("user", activeUser);
				intentNewGame.putExtra("scores", scores);
				startActivity(intentNewGame);
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnMulti.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button1));
			}
		}

		if (v.getId() == R.id.btnExit) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnExit.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button));
				playSound(this, R.raw.btnclick);
				// Same choice as in onBackPressed, except that OK here finishes without showing an
				// ad.
				if(!survey){
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setIconAttribute(android.R.attr.alertDialogIcon);
					alert.setTitle(R.string.alert_dialog);
					alert.setMessage(R.string.alert_dialog_msg);
					alert.setPositiveButton(R.string.alert_dialog_OK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								SharedPreferences.Editor editor = settings.edit();
								editor.putBoolean("survey", true);
								editor.commit();
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://survey.example/"));
								startActivity(browserIntent);
								GameMenuActivity.this.finish();
							}
						});
					alert.setNegativeButton(R.string.alert_dialog_Exit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								startAppAd.showAd();
								startAppAd.loadAd();
								startAppAd.onBackPressed();
								GameMenuActivity.this.finish();
							}
						});
					alert.show();
				}
				else{
				startAppAd.showAd();
				startAppAd.loadAd();
				startAppAd.onBackPressed();
				finish();
				}
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnExit.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button1));
			}
		}
		// Consuming every event keeps ACTION_UP coming to this listener after ACTION_DOWN.
		return true;
	}
}
