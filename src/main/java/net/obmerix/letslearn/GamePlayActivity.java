/*
 * Hosts one game round. It routes taps on the power-up and language text views to GamePlayView,
 * and in multiplayer mode connects that view to either the server or the client taken from
 * MainApp. Incoming network messages go to playView.multiplayerUpdate, while a timer checks the
 * connection every second, ends the game when it drops and shows a dialog on the main thread. Back
 * ends the game and shuts down the timer and whichever connection was used.
 */
package net.obmerix.letslearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

public class GamePlayActivity extends Activity implements View.OnClickListener {
	private GamePlayView playView;
	private Activity activity;
	private Timer connectionCheckTimer;
	private Client client;
	private Server server;
	/**
	 * Application object from which the already created server or client is taken.
	 */
	private MainApp application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game_play);
		activity = this;
		application = (MainApp) getApplication();

		TextView et = (TextView) findViewById(R.id.gpExtraTime);
		et.setOnClickListener(this);
		TextView fl = (TextView) findViewById(R.id.gpFastLetter);
		fl.setOnClickListener(this);

		TextView sl = (TextView) findViewById(R.id.gpSeperateLetter);
		sl.setOnClickListener(this);

		TextView tvA = (TextView) findViewById(R.id.gpTVArabic);
		tvA.setOnClickListener(this);

		TextView tvE = (TextView) findViewById(R.id.gpTVEnglish);
		tvE.setOnClickListener(this);

		playView = (GamePlayView) findViewById(R.id.gamePlayView);
		playView.setTextViews((TextView) findViewById(R.id.gpTVScore),
				(TextView) findViewById(R.id.gpTVDifficulty), (TextView) findViewById(R.id.gpTVWordCount));

		Intent intent = getIntent();
		String user = intent.getStringExtra("user");
		// Both flags default to false, so a launch without these extras is single-player and sets
		// up no network or timer.
		boolean multiplayer = intent.getBooleanExtra("multiplayer", false);
		boolean hosting = intent.getBooleanExtra("hosting", false);

		playView.setMultiplayer(multiplayer);

		// Hosting decides the role: only one of server and client is assigned, and the connection
		// check below relies on that.
		if (multiplayer) {
			if (hosting) {

				server = application.getServer();

				//Listen for info from client...
				server.addStatusListener(new NewMessageListener() {
					@Override
					public void messageReceived(NewMessageEvent messageEvent) {
						//Display info...
						playView.multiplayerUpdate(messageEvent.getMessage());
					}

				});
				playView.setServer(server);
			} else {
				client = application.getClient();

				//Listen for info from server...
				client.addNewMessageListener(new NewMessageListener() {
					@Override
					public void messageReceived(NewMessageEvent messageEvent) {
						//Display info...
						playView.multiplayerUpdate(messageEvent.getMessage());
					}

				});
				playView.setClient(client);
			}

			// The first check runs after one second and then every second. The task runs on the
			// timer thread, so the dialog is posted to a main-looper Handler, and the timer
			// cancels itself on the first lost connection so the dialog appears only once.
			connectionCheckTimer = new Timer("connectionTimer");

			//Set up task to check connection...
			connectionCheckTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// Checks are skipped once the activity is finishing.
					if (!activity.isFinishing()) {
						// A null server means this side is the client; for example, hosting=true
						// gives a non-null server, so the client is never consulted.
						boolean connectionLost = (server == null) ? !client.isConnected() : !server.isClientConnected();
						if (connectionLost) {
							connectionCheckTimer.cancel();
							playView.endGame();
							Handler h = new Handler(Looper.getMainLooper());

							h.post(new Runnable() {
								@Override
								public void run() {
									new AlertDialog.Builder(activity)
											.setTitle("Connection Lost")
											.setMessage("Game network connection has been lost.")
											.setPositiveButton("Okay",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton){
															activity.finish();
														}
													}
											).show();
								}
							});
						}

					}
				}

			}, 1000, 1000);
		}

		// The user is handed over after the network wiring, in both modes.
		playView.setUser(user);
	}

	@Override
	public void onClick(View v) {
		// Each id maps to one playView action; taps on other views do nothing.
		if (v.getId() == R.id.gpExtraTime) {
			playView.receiveExtraTimeEvent();
		} else if (v.getId() == R.id.gpFastLetter) {
			playView.receiveFastLetterEvent();
		} else if (v.getId() == R.id.gpSeperateLetter) {
			playView.receiveHintEvent();
		} else if (v.getId() == R.id.gpTVArabic) {
			playView.playArabic();
		} else if (v.getId() == R.id.gpTVEnglish) {
			playView.playEnglish();
		}
	}

	@Override
	public void onBackPressed() {
		// Only the role that was set up is non-null, so exactly one connection and its check are
		// shut down, and none in single-player.
		super.onBackPressed();
		// The game is ended before the connections close, so the view stops before its network
		// link does.
		playView.endGame();

		if (connectionCheckTimer != null)
			connectionCheckTimer.cancel();

		if (client != null)
			client.shutDown();
		if (server != null)
			server.shutDown();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

}
