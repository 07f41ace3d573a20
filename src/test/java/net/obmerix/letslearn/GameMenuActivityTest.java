/*
 * Drives the menu screen the way a player would, through Player: it launches the screen from the
 * launcher intent, taps its buttons and answers its dialogs. It then checks the results through
 * Robolectric shadows for media, dialogs, logs and started activities. The first test covers
 * start-up: the music, the button labels, a changelog shown only once, the logged ad and tracker
 * calls, and the click sound. The second test covers the three ways the exit path can end.
 * Recorded dialogs and the static player carry over between launches, so resets come before the
 * checks that rely on them.
 */
package net.obmerix.letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameMenuActivityTest {

    @Test
    public void startsFromTheLauncher() throws Exception {
        // The player is static and shared by every test in the sandbox; a start() before prepare()
        // fails as on a device.
        GameMenuActivity.player.reset();
        shadowOf(GameMenuActivity.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The shadow player only accepts a data source it holds media info for. The key must equal
        // the source the menu sets, so the URI is built from the raw resource id of the background
        // track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://net.obmerix.letslearn/raw/" + R.raw.bgmusic)), new ShadowMediaPlayer.MediaInfo());
        GameMenuActivity menu = Player.launch();
        assertTrue("the background music plays", GameMenuActivity.player.isPlaying());

        assertEquals("New User", ((Button) menu.findViewById(R.id.btnNewUser)).getText().toString());
        // These buttons are only checked for having some label, not for its wording.
        for (int id : new int[] {R.id.btnLetters, R.id.btnHighScore, R.id.btnPlayGame, R.id.btnMultiPlay, R.id.btnExit}) {
            assertFalse(((Button) menu.findViewById(id)).getText().toString().isEmpty());
        }
        // Player.dialog() first runs the pending main-looper tasks, so a dialog posted during
        // start-up is still found.
        AlertDialog changelog = Player.dialog();
        assertEquals(menu.getString(R.string.alert_dialog_changelog), Player.title(changelog));
        assertTrue(changelog.isShowing());
        // The ad, search and tracker calls are seen only through their log tags, and the first
        // tracker line must record this activity's start.
        assertFalse(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("StartAppSearch").isEmpty());
        assertEquals("activityStart GameMenuActivity", ShadowLog.getLogsForTag("EasyTracker").get(0).msg);

        // Clearing the record means only the tap's sound counts, so a sound played at start-up
        // cannot make the check pass.
        Player.sounds().clearPlayed();
        Player.tap(menu.findViewById(R.id.btnHighScore));
        assertTrue(Player.sounds().wasResourcePlayed(R.raw.btnclick));

        // Forgetting the dialogs recorded so far means a null latest dialog after the second
        // launch proves that launch showed none.
        ShadowAlertDialog.reset();
        Player.launch();
        assertNull("the changelog shows once", Player.dialog());
    }

    @Test
    public void exitAsksForTheSurveyUntilItWasAccepted() throws Exception {
        GameMenuActivity menu = Player.launch();
        Player.tap(menu.findViewById(R.id.btnExit));
        AlertDialog survey = Player.dialog();
        assertEquals(menu.getString(R.string.alert_dialog), Player.title(survey));
        // Declining finishes the menu without starting any other activity.
        Player.press(survey, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(menu.isFinishing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu = Player.launch();
        // The back key leads to the same survey as the Exit button.
        menu.onBackPressed();
        survey = Player.dialog();
        assertEquals(menu.getString(R.string.alert_dialog), Player.title(survey));
        // Accepting starts a view intent that carries some URI, and also finishes the menu.
        Player.press(survey, DialogInterface.BUTTON_POSITIVE);
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertNotNull(page.getData());
        assertTrue(menu.isFinishing());

        menu = Player.launch();
        // After the survey was accepted in this test, Exit finishes at once and no dialog is
        // recorded after the reset.
        ShadowAlertDialog.reset();
        Player.tap(menu.findViewById(R.id.btnExit));
        assertNull(Player.dialog());
        assertTrue(menu.isFinishing());
    }
}
