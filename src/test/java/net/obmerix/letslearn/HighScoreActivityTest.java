/*
 * Adds high scores through GameMenuActivity.addHighScore and reads the rows shown by the list
 * adapter. The list shows "Empty List" when there are no scores, ranks entries by highest score as
 * "rank. name - score", empties on clear, and finishes on back.
 */
package net.obmerix.letslearn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HighScoreActivityTest {


    /**
     * Each call opens a new high-score screen, so it shows the scores added since the last one.
     */
    static Activity open(GameMenuActivity menu) throws Exception {
        Player.tap(menu.findViewById(R.id.btnHighScore));
        return Player.next(menu);
    }

    @Test
    public void scoresAreRankedAndCleared() throws Exception {
        GameMenuActivity menu = Player.launch();
        assertEquals(Arrays.asList("Empty List"), Player.rows(open(menu), R.id.listView1));

        GameMenuActivity.addHighScore("30", "Ann");
        GameMenuActivity.addHighScore("50", "Bob");
        GameMenuActivity.addHighScore("40", "Cy");
        Activity scores = open(menu);
        // Entries were added as 30, 50, 40 and come out sorted by value, not by the order they
        // were added.
        assertEquals(Arrays.asList("1. Bob - 50", "2. Cy - 40", "3. Ann - 30"), Player.rows(scores, R.id.listView1));

        Player.tap(scores.findViewById(R.id.btnClearHS));
        assertEquals(Arrays.asList("Empty List"), Player.rows(scores, R.id.listView1));
        Player.tap(scores.findViewById(R.id.btnBack));
        assertEquals(true, scores.isFinishing());
    }
}
