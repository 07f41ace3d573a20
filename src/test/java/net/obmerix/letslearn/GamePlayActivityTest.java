/*
 * Exercises the game screen for user "Ann", mostly by reading and writing GamePlayView's private
 * fields with Player.get and Player.set. One test lets the view's real timer run, to see letters
 * appear and rise. The others cancel that timer and call update() by hand, so each call is one
 * tick, and countdowns, cooldowns and word progress can be counted exactly. A touch is faked by
 * placing a single letter under the touch point. The checks cover the scoring rules, the word and
 * level counters, power-up cooldowns, the graded game-over screen and the scores stored in shared
 * preferences.
 */
package net.obmerix.letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.obmerix.letslearn.Player.get;
import static net.obmerix.letslearn.Player.set;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    /** A game opened from the menu for Ann, its clock stopped so that the test drives its ticks. */
    private static Activity stoppedGame() throws Exception {
        GameMenuActivity menu = Player.launch();
        // The game is opened straight from an intent carrying the "user" extra, without going
        // through the menu's Play button.
        Activity game = Player.open(new Intent(menu, GamePlayActivity.class).putExtra("user", "Ann"));
        ((Timer) get(game.findViewById(R.id.gamePlayView), "gameTimer")).cancel();
        // With the timer cancelled, nothing in the view moves unless the test calls update().
        return game;
    }

    private static String text(Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static char nextLetter(GamePlayView view) throws Exception {
        // The letter the player must touch next is the character of the current Arabic word at the
        // current index.
        return ((String) get(view, "currentWordArabic")).charAt((Integer) get(view, "currentLetterIndex"));
    }

    /** Puts one rising letter on the screen and touches it. */
    @SuppressWarnings("unchecked")
    private static void touch(GamePlayView view, char letter) throws Exception {
        // FallingLetter is a private inner class, so it is built by reflection, and its
        // constructor takes the owning view first.
        Class<?> type = Class.forName(GamePlayView.class.getName() + "$FallingLetter");
        Constructor<?> make = type.getDeclaredConstructor(GamePlayView.class, char.class, PointF.class, float.class, int.class, int.class);
        make.setAccessible(true);
        List<Object> letters = (List<Object>) get(view, "fallingLetters");
        // The list is cleared so that the new letter at (100, 100) is the only one under the touch
        // point.
        letters.clear();
        letters.add(make.newInstance(view, letter, new PointF(100, 100), 10f, 120, 0));
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the view has to act on the down event alone.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
    }

    private static char wrongLetter(GamePlayView view) throws Exception {
        char right = nextLetter(view);
        // Takes the first alphabet letter unless that one is right, else the second, so ALPHABET
        // needs two distinct entries at its start.
        return Constants.ALPHABET[0] == right ? Constants.ALPHABET[1] : Constants.ALPHABET[0];
    }

    private static void ticks(GamePlayView view, int count) {
        for (int i = 0; i < count; i++) {
            view.update();
        }
    }

    @Test
    public void playLeadsToARunningGame() throws Exception {
        GameMenuActivity menu = Player.launch();
        // A stored user and gameHints set to true make Play open the game itself, which the next
        // lines expect; GameTipsTest shows the tips page otherwise.
        GameMenuActivity.sharedPreferences.edit().putString("net.obmerix.letslearn.user", "Ann").commit();
        menu.getSharedPreferences(GameMenuActivity.PREFS_NAME, 0).edit().putBoolean("gameHints", true).commit();
        Player.tap(menu.findViewById(R.id.btnPlayGame));
        Activity game = Player.next(menu);
        GamePlayView view = game.findViewById(R.id.gamePlayView);
        assertEquals("Score : 0 pts", text(game, R.id.gpTVScore));

        List<?> letters = (List<?>) get(view, "fallingLetters");
        // The real timer runs on its own thread, so the test polls wall-clock time for up to five
        // seconds until a letter has been added.
        long end = System.currentTimeMillis() + 5000;
        while (letters.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse("letters appear", letters.isEmpty());
        // location is the letter's own PointF object, so its y value read 300 ms later must be
        // smaller, meaning the letter moved up the screen.
        PointF where = (PointF) get(letters.get(0), "location");
        float y = where.y;
        Thread.sleep(300);
        assertTrue("and rise", where.y < y);

        ShadowSoundPool sounds = Player.sounds();
        sounds.clearPlayed();
        game.findViewById(R.id.gpTVArabic).performClick();
        game.findViewById(R.id.gpTVEnglish).performClick();
        // randomWord indexes both sound lists, so the two taps must have played the Arabic and
        // English sounds of the shown word.
        int word = (Integer) get(view, "randomWord");
        assertTrue(sounds.wasResourcePlayed(Constants.arabicSoundList[word]));
        assertTrue(sounds.wasResourcePlayed(Constants.englishSoundList[word]));
        game.onBackPressed();
        assertTrue((Boolean) get(view, "gameOver"));
    }

    @Test
    public void lettersScoreAndWordsCountUp() throws Exception {
        Activity game = stoppedGame();
        GamePlayView view = game.findViewById(R.id.gamePlayView);
        float seconds = (Float) get(view, "seconds");

        // A correct touch adds 10 points and 5 seconds and moves the index from 0 to 1.
        touch(view, nextLetter(view));
        assertEquals("Score : 10 pts", text(game, R.id.gpTVScore));
        assertEquals(seconds + 5, (Float) get(view, "seconds"), 0.001f);
        assertEquals(1, get(view, "currentLetterIndex"));
        set(view, "score", 20);
        // From 20 points a wrong touch gives 5, so it costs 15 and leaves the index unchanged. The
        // next wrong touch, from 5, stops at 0 instead of going to -10.
        touch(view, wrongLetter(view));
        assertEquals("Score : 5 pts", text(game, R.id.gpTVScore));
        assertEquals(1, get(view, "currentLetterIndex"));
        touch(view, wrongLetter(view));
        assertEquals("never below 0", "Score : 0 pts", text(game, R.id.gpTVScore));

        set(view, "wordCount", 5);
        // Each pass puts the index on the last letter so that one correct touch completes the
        // word, taking the count from 5 to 6, then to 7.
        for (int word = 6; word <= 7; word++) {
            String arabic = (String) get(view, "currentWordArabic");
            set(view, "currentLetterIndex", arabic.length() - 1);
            touch(view, nextLetter(view));
            assertEquals(word + " words", text(game, R.id.gpTVWordCount));
            set(view, "availableWordAppeared", -1);
            set(view, "nextFallingLetterFrameCount", -1f);
            view.update();
            assertEquals("a new word follows", 0, get(view, "currentLetterIndex"));
        }
        assertEquals("every seventh word raises the level", "Level 2", text(game, R.id.gpTVDifficulty));
        view.endGame();
    }

    @Test
    public void powerUpsWaitOutTheirCoolDowns() throws Exception {
        Activity game = stoppedGame();
        GamePlayView view = game.findViewById(R.id.gamePlayView);
        float seconds = (Float) get(view, "seconds");
        // Extra time adds 25 seconds, and a second press straight after it adds nothing.
        game.findViewById(R.id.gpExtraTime).performClick();
        assertEquals(seconds + 25, (Float) get(view, "seconds"), 0.001f);
        game.findViewById(R.id.gpExtraTime).performClick();
        assertEquals("cooling down", seconds + 25, (Float) get(view, "seconds"), 0.001f);

        game.findViewById(R.id.gpSeperateLetter).performClick();
        assertEquals(300, get(view, "showingHintFrames"));
        game.findViewById(R.id.gpFastLetter).performClick();
        assertEquals(1f, (Float) get(view, "fallingLetterDelay"), 0.001f);

        set(view, "showingHintFrames", 0);
        set(view, "fallingLetterDelay", 50f);
        ticks(view, 990);
        game.findViewById(R.id.gpSeperateLetter).performClick();
        game.findViewById(R.id.gpFastLetter).performClick();
        // At tick 990 the hint, pressed at tick 0, is still cooling down; at tick 1010 it fires.
        assertEquals("hint waits 30 s", 0, get(view, "showingHintFrames"));
        ticks(view, 20);
        game.findViewById(R.id.gpSeperateLetter).performClick();
        assertEquals(300, get(view, "showingHintFrames"));
        ticks(view, 480);
        game.findViewById(R.id.gpFastLetter).performClick();
        // Fast letters fail at tick 1490 and fire at 1510.
        assertEquals("fast letters wait 45 s", 50f, (Float) get(view, "fallingLetterDelay"), 0.001f);
        ticks(view, 20);
        game.findViewById(R.id.gpFastLetter).performClick();
        assertEquals(1f, (Float) get(view, "fallingLetterDelay"), 0.001f);

        seconds = (Float) get(view, "seconds");
        ticks(view, 480);
        game.findViewById(R.id.gpExtraTime).performClick();
        // Extra time fails at tick 1990, where the clock has only dropped 480 × 0.03 = 14.4 s. At
        // tick 2010 it fires: the clock is 15 s lower plus 25 s added.
        assertEquals("extra time waits 60 s", seconds - 480 * 0.03f, (Float) get(view, "seconds"), 0.1f);
        ticks(view, 20);
        game.findViewById(R.id.gpExtraTime).performClick();
        assertEquals(seconds - 500 * 0.03f + 25, (Float) get(view, "seconds"), 0.1f);
        view.endGame();
    }

    private static String drawn(GamePlayView view) {
        // Renders the view onto a Robolectric canvas and joins the shadow's description, which
        // names the drawables drawn, with the text of every drawText call.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        StringBuilder text = new StringBuilder(shadow.getDescription());
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            text.append('\n').append(shadow.getDrawnTextEvent(i).text);
        }
        return text.toString();
    }

    @Test
    public void theGameEndsWhenTimeRunsOutAndGradesTheScore() throws Exception {
        // Each score falls in a different grade, and each must show its own message and picture
        // and none of the other two pictures.
        int[] scores = {60, 150, 250};
        String[] grades = {"You can do better!", "Good One!", "Wow, Great!"};
        String[] pictures = {"gameoverbad", "gameoveraverage", "gameovergreat"};
        for (int i = 0; i < scores.length; i++) {
            GamePlayView view = stoppedGame().findViewById(R.id.gamePlayView);
            set(view, "score", scores[i]);
            set(view, "seconds", 0.05f);
            view.update();
            assertFalse((Boolean) get(view, "gameOver"));
            view.update();
            assertTrue((Boolean) get(view, "gameOver"));
            String screen = drawn(view);
            assertTrue(screen, screen.contains("Game Over!"));
            assertTrue(screen, screen.contains(grades[i]));
            assertTrue(screen, screen.contains("drawable/" + pictures[i]));
            for (String other : pictures) {
                assertEquals(other.equals(pictures[i]), screen.contains("drawable/" + other));
            }
            // One more tick after the game is over; the stored string still holds exactly one
            // "user<,>score<!>" entry per game, in play order.
            view.update();
        }
        assertEquals("Ann<,>60<!>Ann<,>150<!>Ann<,>250<!>",
                GameMenuActivity.sharedPreferences.getString("scores", ""));
    }
}
