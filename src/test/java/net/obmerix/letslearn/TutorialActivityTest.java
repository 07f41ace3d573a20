/*
 * Walks the letters tutorial opened from the menu, using its back and next controls, which reuse
 * the ids button_host and button_join. It checks the label text, the picture above the label and
 * the sound played from the menu's pool. Index 0 is alif with ma01 and index 27 is yaa with ma28.
 * Back is hidden on the first letter and next on the last. Tapping the label plays the current
 * letter's sound again.
 */
package net.obmerix.letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void stepsThroughTheLettersWithTheirPicturesAndSounds() throws Exception {
        GameMenuActivity menu = Player.launch();
        ShadowSoundPool sounds = Player.sounds();
        // Clearing the pool's record before opening proves that ma01 was played by the tutorial.
        sounds.clearPlayed();
        Player.tap(menu.findViewById(R.id.btnLetters));
        Activity tutorial = Player.next(menu);
        View back = tutorial.findViewById(R.id.button_host);
        View next = tutorial.findViewById(R.id.button_join);
        TextView label = tutorial.findViewById(R.id.textView1);
        assertTrue(sounds.wasResourcePlayed(R.raw.ma01));
        assertEquals("alif", label.getText().toString());
        assertEquals(View.INVISIBLE, back.getVisibility());

        next.performClick();
        assertEquals("baa", label.getText().toString());
        // Compound drawable 1 is the one drawn above the text.
        assertEquals(R.drawable.baa, shadowOf(label.getCompoundDrawables()[1]).getCreatedFromResId());
        assertTrue(sounds.wasResourcePlayed(R.raw.ma02));
        assertEquals(View.VISIBLE, back.getVisibility());

        // Twenty-five clicks take index 1 to index 26, where next is still shown; one more reaches
        // index 27, the last letter.
        for (int i = 2; i < 27; i++) {
            next.performClick();
        }
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals("yaa", label.getText().toString());
        assertEquals(R.drawable.yaa, shadowOf(label.getCompoundDrawables()[1]).getCreatedFromResId());
        assertTrue(sounds.wasResourcePlayed(R.raw.ma28));
        assertEquals(View.INVISIBLE, next.getVisibility());

        // Going back from yaa gives waaw at index 26, whose label tap must play ma27.
        back.performClick();
        assertEquals("waaw", label.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());

        sounds.clearPlayed();
        label.performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.ma27));
    }
}
