/*
 * On a user's first play the menu opens GameTips, a ViewFlipper of ten pages turned by the back
 * and next buttons and by horizontal swipes on the layout. Play then finishes the tips and starts
 * the game with the same user. A second Play from the same menu goes straight to GamePlayActivity,
 * so the tips show only once.
 */
package net.obmerix.letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTipsTest {

    private static void swipe(View view, float fromX, float toX) {
        // The finger goes down at fromX and up at toX 100 ms later at a fixed y, with no move
        // events between, so the screen must judge the gesture from those two points.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void firstPlayShowsTheTipsThenTheGame() throws Exception {
        GameMenuActivity menu = Player.launch();
        GameMenuActivity.sharedPreferences.edit().putString("net.obmerix.letslearn.user", "Ann").commit();
        Player.tap(menu.findViewById(R.id.btnPlayGame));
        Activity tips = Player.next(menu);
        assertTrue(tips instanceof GameTips);
        ViewFlipper pages = tips.findViewById(R.id.details);
        assertEquals(10, pages.getChildCount());

        // Back on the first page stays on page 0.
        Player.tap(tips.findViewById(R.id.btnHintBack));
        assertEquals(0, pages.getDisplayedChild());
        Player.tap(tips.findViewById(R.id.btnHintNext));
        assertEquals(1, pages.getDisplayedChild());
        // A 200 px stroke from right to left goes forward a page, and one from left to right goes
        // back.
        swipe(tips.findViewById(R.id.layoutMain), 300, 100);
        assertEquals(2, pages.getDisplayedChild());
        swipe(tips.findViewById(R.id.layoutMain), 100, 300);
        assertEquals(1, pages.getDisplayedChild());
        // A 4 px shift on a button still counts as a tap on that button, not as a swipe.
        swipe(tips.findViewById(R.id.btnHintNext), 10, 14);
        assertEquals("a tap that moves a little is still a tap", 2, pages.getDisplayedChild());
        swipe(tips.findViewById(R.id.btnHintBack), 14, 10);
        assertEquals(1, pages.getDisplayedChild());
        Player.tap(tips.findViewById(R.id.btnHintBack));
        assertEquals(0, pages.getDisplayedChild());
        // Twelve taps from page 0 stop at index 9, the last of ten pages, rather than wrapping
        // round.
        for (int i = 0; i < 12; i++) {
            Player.tap(tips.findViewById(R.id.btnHintNext));
        }
        assertEquals("the last page stays", 9, pages.getDisplayedChild());

        Player.tap(tips.findViewById(R.id.btnHintPlay));
        assertTrue(tips.isFinishing());
        Intent game = shadowOf(tips).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Ann", game.getStringExtra("user"));

        Player.tap(menu.findViewById(R.id.btnPlayGame));
        assertEquals("later plays go straight to the game", GamePlayActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
