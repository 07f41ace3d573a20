/*
 * Runs the user-list screen through one long scenario under Robolectric, driven from the game
 * menu. It tries to play with no user, adds users through a dialog, and rejects a duplicate name.
 * It checks that the list survives leaving and reopening, chooses a user by tapping, deletes users
 * by long press, and ignores a blank name. Saved users carry over each time the screen is
 * reopened, so every step depends on the steps before it.
 */
package net.obmerix.letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UsersActivityTest {


    /**
     * Only enters the name and confirms, checking nothing, so callers assert the rows or the
     * dialog that follows.
     */
    private static void add(Activity users, String name) {
        Player.tap(users.findViewById(R.id.btnUserAddNew));
        AlertDialog dialog = Player.dialog();
        ((EditText) org.robolectric.Shadows.shadowOf(dialog).getView()).setText(name);
        Player.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Holds a finger on the row past the long-press time, then lifts it. */
    private static void longPress(ListView list, int position) {
        // getChildAt counts laid-out rows from the first visible one, so position only works for
        // rows already on screen.
        View row = list.getChildAt(position);
        // The touch lands 5 pixels inside the row's top-left corner, in the list's coordinates, so
        // it hits that row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the main looper's clock past the timeout lets the pending long-press callback
        // fire before the finger lifts. With a 500 ms timeout, this idles 1000 ms.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Reusing the down time marks this lift as the end of the same gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void usersAreAddedChosenDeletedAndSaved() throws Exception {
        GameMenuActivity menu = Player.launch();
        Player.tap(menu.findViewById(R.id.btnPlayGame));
        // A dialog titled "No User Found" shows that play needs a chosen user first.
        assertEquals("No User Found", Player.title(Player.dialog()));

        Player.tap(menu.findViewById(R.id.btnNewUser));
        Activity users = Player.next(menu);
        assertEquals(Arrays.asList("No User Found!"), Player.rows(users, R.id.listViewUser));
        ListView list = users.findViewById(R.id.listViewUser);
        // Taps the placeholder row; the screen must stay open.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse("the placeholder row can't be chosen", users.isFinishing());

        add(users, "Sam");
        add(users, "Ann");
        assertEquals(Arrays.asList("Sam", "Ann"), Player.rows(users, R.id.listViewUser));
        // "sam" differs from "Sam" only in case, yet it is refused, so names are compared without
        // case.
        add(users, "sam");
        assertEquals("Account Exist", Player.title(Player.dialog()));
        assertEquals(Arrays.asList("Sam", "Ann"), Player.rows(users, R.id.listViewUser));

        // Leaving and reopening the screen checks that the list was saved on exit.
        users.onBackPressed();
        Player.tap(menu.findViewById(R.id.btnNewUser));
        users = Player.next(menu);
        assertEquals("saved on leaving", Arrays.asList("Sam", "Ann"), Player.rows(users, R.id.listViewUser));

        list = users.findViewById(R.id.listViewUser);
        // Lets the reopened list lay out its rows, or getChildAt may return null.
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(users.isFinishing());
        // Resuming the menu by hand makes it show the chosen user's name on the button.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(menu);
        assertEquals("Ann", ((Button) menu.findViewById(R.id.btnNewUser)).getText().toString());

        Player.tap(menu.findViewById(R.id.btnPlayGame));
        // With a user chosen, play now opens GameTips instead of a dialog.
        assertEquals(GameTips.class.getName(),
                org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        Player.tap(menu.findViewById(R.id.btnNewUser));
        users = Player.next(menu);
        list = users.findViewById(R.id.listViewUser);
        longPress(list, 0);
        Player.press(Player.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse("a long press doesn't choose the user", users.isFinishing());
        assertEquals(Arrays.asList("Ann"), Player.rows(users, R.id.listViewUser));
        // After Sam is deleted, this relayout makes row 0 point at Ann.
        ShadowLooper.idleMainLooper();
        longPress(list, 0);
        Player.press(Player.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("No User Found!"), Player.rows(users, R.id.listViewUser));

        Player.tap(users.findViewById(R.id.btnUserBack));
        assertTrue(users.isFinishing());
        Player.tap(menu.findViewById(R.id.btnNewUser));
        users = Player.next(menu);
        assertEquals(Arrays.asList("No User Found!"), Player.rows(users, R.id.listViewUser));

        // A blank name is entered; after reopening, the placeholder must still be the only row.
        add(users, "");
        users.onBackPressed();
        Player.tap(menu.findViewById(R.id.btnNewUser));
        users = Player.next(menu);
        assertEquals("a blank name is no user", Arrays.asList("No User Found!"), Player.rows(users, R.id.listViewUser));
        add(users, "Bob");
        assertEquals(Arrays.asList("Bob"), Player.rows(users, R.id.listViewUser));
    }
}
