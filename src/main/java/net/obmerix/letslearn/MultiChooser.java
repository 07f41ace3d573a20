/*
 * Lets the player host or join a two-player game and opens GamePlayActivity once the two sides are
 * linked. Hosting asks MainApp for the Wi-Fi address, then shows a cancelable progress dialog
 * while WaitForPlayer polls the server from a background thread. Joining asks for the host's
 * address, has MainApp build a client, and polls it for up to ten seconds on another thread. Both
 * paths return to the UI thread and call startGame, which needs a stored user name and marks
 * whether this device hosts.
 */
package net.obmerix.letslearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;

public class MultiChooser extends Activity implements OnClickListener {

	private MainApp application;
	private ProgressDialog progress;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, 
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_multi_chooser);
		
		application = (MainApp) getApplication();
		// Kept so the anonymous listeners and Runnables below can name this activity, since this
		// inside them refers to themselves.
		activity = this;
		
		Button btnHost = (Button) findViewById(R.id.button_host);
		btnHost.setOnClickListener(this);
		
		Button btnJoin = (Button) findViewById(R.id.button_join);
		btnJoin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_host) {
			GameMenuActivity.playSound(this, R.raw.btnclick);
			hostGame();
		} else if (v.getId() == R.id.button_join) {
			GameMenuActivity.playSound(this, R.raw.btnclick);
			joinGame();
		}
	}

	private void joinGame() {
		final EditText hostIP = new EditText(this);
		
		new AlertDialog.Builder(activity)
		.setTitle("Joining Game")
		.setMessage("Enter Host IP Address")
		.setView(hostIP)
		.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// connectToGame returns at once; the client is built on MainApp's joiner thread.
				application.connectToGame(hostIP.getText().toString());
				
				// Polls every 250 ms for at most 10000 ms, which is 40 checks, on a thread of its
				// own, and hands the result to the UI thread.
				// getClient can still be null until the joiner thread has run.
				new Thread() {
					public void run() {
						boolean connected = false;
						// The do-while makes at least one check even with no time left; the final
						// check runs 9750 ms after the first.
						int timeout = 10000;
						do {
							if (application.getClient() != null) {
								connected = application.getClient().isConnected();
							}
							timeout -= 250;
							try {
								Thread.sleep(250);
							} catch (Exception e) {
							}
						} while (!connected && timeout > 0);
						
						// A final copy, because the anonymous Runnable can only capture final
						// locals.
						final boolean joined = connected;
						runOnUiThread(new Runnable() {
							public void run() {
								// false marks this device as the joining side.
								if (joined)
									startGame(false);
								else {
									new AlertDialog.Builder(activity)
											.setTitle("Failed")
											.setMessage("Host IP could not be found")
											.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													
												}
											})
											.show();						
								}
							}
						});
					}
				}.start();
				
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.show();
	}

	private void hostGame() {
		// Blocks the UI thread until MainApp's hoster thread has read the Wi-Fi address.
		String IP = application.hostGame();
		// A zero address from Wi-Fi, as when no network is joined, turns into this string in
		// MainApp.intToIp.
		if (IP.equals("0.0.0.0")) {
			// MainApp hosts before the address is known, so stop the server that nobody can reach.
			application.getServer().shutDown();
			new AlertDialog.Builder(activity)
			.setTitle("Failed")
			.setMessage("Please connect to a Wi-Fi network.")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.show();
		} else {
			progress = new ProgressDialog(this);
			progress.setTitle("Game Hosted");
			progress.setMessage("Waiting for another player...\n" + 
					"Host IP Address: " + IP);
			// Cancelable, so Back closes the dialog; WaitForPlayer sees that through isShowing and
			// stops the server.
			progress.setCancelable(true);
			progress.show();
			
			WaitForPlayer waitForPlayer = new WaitForPlayer();
			waitForPlayer.start();
		}
	}

	private class WaitForPlayer extends Thread {
		
		public void run() {
			Server server = application.getServer();
			// Checks every 250 ms until the dialog closes or a client connects, and opens the game
			// only in the second case.
			while (true) {
				try {
					Thread.sleep(250);
					
					// Dialog cancelled by the user: stop hosting
					if (!progress.isShowing()) {
						server.shutDown();
						return;
					}
				} catch (Exception e) {
				}
				
				if (!progress.isShowing() || server.isClientConnected()) {
					break;
				}
			}
			
			progress.dismiss();
			if (server.isClientConnected()) {
				// startGame may build a dialog, which only the main thread can do.
				runOnUiThread(new Runnable() {
					public void run() {
						startGame(true);
					}
				});
			}
		}
	}
	
	private void startGame(boolean hosting) {
		String activeUser = GameMenuActivity.sharedPreferences
				.getString("net.obmerix.letslearn.user", "New User");
		
		// "New User" is the default when no name is stored, so it means no user exists yet and the
		// game is not opened.
		if (activeUser.equals("New User")) {
			new AlertDialog.Builder(this)
			.setTitle("No User Found")
			.setMessage("In order to play the game, you need to create a user.")
			.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.show();
		} else {			
			GameMenuActivity.playSound(this, R.raw.gamestart);
			Intent intent = new Intent(this, GamePlayActivity.class);
			intent.putExtra("user", activeUser);
			// A multiplayer game starts from a score of 0.
			intent.putExtra("scores", 0);
			intent.putExtra("multiplayer", true);
			intent.putExtra("hosting", hosting);
			// This activity is not finished, so it stays on the stack below the game.
			startActivity(intent);
		}
	}
	
	/** Starts the google analytics tracker of this activity */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	/** Stops the analytics tracker of this activity */
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
}
