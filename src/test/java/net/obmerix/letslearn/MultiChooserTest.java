package net.obmerix.letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MultiChooserTest {

    private static Activity chooser(boolean wifi) throws Exception {
        GameMenuActivity menu = Player.launch();
        GameMenuActivity.sharedPreferences.edit().putString("net.obmerix.letslearn.user", "Ann").commit();
        if (wifi) {
            // Wi-Fi is faked by giving the WifiManager shadow connection info with the loopback
            // address; the second test shows hosting refuses without it.
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
            shadowOf((WifiManager) menu.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .setConnectionInfo(info);
        }
        Player.tap(menu.findViewById(R.id.btnMultiPlay));
        return Player.next(menu);
    }

    private static void join(Activity chooser, String address) {
        chooser.findViewById(R.id.button_join).performClick();
        AlertDialog dialog = Player.dialog();
        ((EditText) shadowOf(dialog).getView()).setText(address);
        Player.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits up to fifteen seconds, running the main looper, until the condition holds. */
    private static void await(String what, BooleanSupplier condition) throws Exception {
        // 300 rounds of 50 ms make the fifteen seconds. The looper runs before each check so that
        // callbacks posted from network threads take effect.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail(what);
    }

    private static boolean listening() {
        // Connecting succeeds only while something accepts on that port, and try-with-resources
        // closes the probe each time.
        try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), 5473)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the view shows the other side's user and score, and its time with the extra time taken. */
    private static boolean shows(GamePlayView view, String userAndScore) {
        try {
            return (Player.get(view, "multi_user") + " " + Player.get(view, "multi_score"))
                    .equals(userAndScore) && time(view) > 110;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The other side's time as the view keeps it, below 0 once that time is over. */
    private static float time(GamePlayView view) {
        try {
            return (Float) Player.get(view, "multi_time");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void hostAndJoinerPlayAndSeeEachOtherUntilEitherLeaves() throws Exception {
        Activity chooser = chooser(true);
        // The same chooser runs two rounds, with the joiner leaving first and then the host, so
        // the second round also checks that hosting starts again after a finished game.
        for (boolean hostLeaves : new boolean[] {false, true}) {
            chooser.findViewById(R.id.button_host).performClick();
            ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            // The address in the waiting message comes from the faked Wi-Fi info.
            assertTrue(String.valueOf(shadowOf(waiting).getMessage()).endsWith("Host IP Address: 127.0.0.1"));

            join(chooser, "127.0.0.1");
            List<Intent> games = new ArrayList<>();
            // getNextStartedActivity hands out each started intent only once, so the two are
            // gathered across polls until both have arrived.
            await("both sides start the game", () -> {
                Intent started = shadowOf(chooser).getNextStartedActivity();
                if (started != null) {
                    games.add(started);
                }
                return games.size() == 2;
            });
            Activity host = null, joiner = null;
            for (Intent game : games) {
                assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
                assertEquals("Ann", game.getStringExtra("user"));
                assertTrue(game.getBooleanExtra("multiplayer", false));
                // The "hosting" extra is what tells the two intents apart.
                if (game.getBooleanExtra("hosting", false)) {
                    host = Player.open(game);
                } else {
                    joiner = Player.open(game);
                }
            }
            GamePlayView hostView = host.findViewById(R.id.gamePlayView);
            GamePlayView joinerView = joiner.findViewById(R.id.gamePlayView);

            MainApp application = (MainApp) chooser.getApplication();
            List<String> scores = new CopyOnWriteArrayList<>();
            // The listener keeps the second "<!>"-separated field of each message; for example,
            // "Ann<!>10<!>100<!>" yields "10".
            application.getClient().addNewMessageListener(event -> scores.add(event.getMessage().split("<!>")[1]));
            // Two packages are posted straight from the server. After the host's score is set to
            // 40 and extra time is pressed, a third value arrives, and the joiner must receive 10,
            // 20, 40 in that order.
            application.getServer().postPackage("Ann<!>10<!>100<!>");
            application.getServer().postPackage("Ann<!>20<!>100<!>");
            Player.set(hostView, "score", 40);
            host.findViewById(R.id.gpExtraTime).performClick();
            await("the joiner sees the host", () -> shows(joinerView, "Ann 40"));
            await("the joiner gets all three", () -> scores.size() == 3);
            assertEquals("in the order sent", Arrays.asList("10", "20", "40"), scores);
            // With gameOver true and loadTime 0, the next update the joiner receives must bring
            // the host's time below 0.
            Player.set(hostView, "gameOver", true);
            Player.set(hostView, "loadTime", 0f);
            host.findViewById(R.id.gpExtraTime).performClick();
            await("the joiner sees the host's time is over", () -> time(joinerView) < 0);
            joiner.findViewById(R.id.gpExtraTime).performClick();
            await("the host sees the joiner", () -> shows(hostView, "Ann 0"));

            // Forgetting older dialogs means only a "Connection Lost" dialog shown after one side
            // leaves can satisfy the wait.
            ShadowAlertDialog.reset();
            (hostLeaves ? host : joiner).onBackPressed();
            await("the side that stays sees the other leave", () -> {
                AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
                return lost != null && "Connection Lost".equals(Player.title(lost));
            });
            (hostLeaves ? joiner : host).onBackPressed();
            // Once both sides have left, the port must close and the threads named connectionTimer
            // and MessageHandler must end, so the next round starts from nothing.
            await("hosting stops", () -> !listening());
            await("no connection check or message thread runs on", () -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(thread -> thread.getName().equals("connectionTimer") || thread.getName().equals("MessageHandler")));
        }
    }

    @Test
    public void hostingNeedsWifiAndJoiningNeedsAHost() throws Exception {
        Activity chooser = chooser(false);
        chooser.findViewById(R.id.button_host).performClick();
        AlertDialog failed = Player.dialog();
        assertEquals("Please connect to a Wi-Fi network.", String.valueOf(shadowOf(failed).getMessage()));
        assertFalse(listening());
        // Even with the port already taken by another socket, hosting without Wi-Fi shows the same
        // Wi-Fi message.
        try (ServerSocket other = new ServerSocket(5473)) {
            chooser.findViewById(R.id.button_host).performClick();
            assertEquals("Please connect to a Wi-Fi network.", String.valueOf(shadowOf(Player.dialog()).getMessage()));
        }

        chooser = chooser(true);
        chooser.findViewById(R.id.button_host).performClick();
        // Cancelling the waiting dialog closes the port.
        ShadowDialog.getLatestDialog().cancel();
        await("cancelling stops hosting", () -> !listening());

        ShadowAlertDialog.reset();
        join(chooser, "127.0.0.1");
        // Joining an address where nothing listens does not block the main thread. The join prompt
        // is still the latest dialog right away, it later turns into the not-found message, and no
        // game starts.
        assertEquals("the screen goes on while joining", "Enter Host IP Address", String.valueOf(shadowOf(Player.dialog()).getMessage()));
        await("joining gives up", () -> "Host IP could not be found".equals(String.valueOf(shadowOf(Player.dialog()).getMessage())));
        assertEquals(null, shadowOf(chooser).getNextStartedActivity());

        // With no stored user, hosting and joining each show "No User Found", and no game starts.
        GameMenuActivity.sharedPreferences.edit().remove("net.obmerix.letslearn.user").commit();
        chooser.findViewById(R.id.button_host).performClick();
        join(chooser, "127.0.0.1");
        await("host and joiner each ask for a user", () -> ShadowDialog.getShownDialogs().stream().filter(
                shown -> shown instanceof AlertDialog && "No User Found".equals(Player.title((AlertDialog) shown))).count() == 2);
        assertEquals(null, shadowOf(chooser).getNextStartedActivity());
        ((MainApp) chooser.getApplication()).getServer().shutDown();
    }
}
