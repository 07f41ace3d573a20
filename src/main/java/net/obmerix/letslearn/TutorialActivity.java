/*
 * Steps through 28 letters one at a time, playing each letter's sound from resourceIDs and showing
 * its text and image from Constants at the same index. Back and next move letterIndex between 0
 * and 27, btnVisibility hides whichever button would step past an end, and tapping the label
 * replays the current sound.
 */
package net.obmerix.letslearn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class TutorialActivity extends Activity implements OnClickListener {

    private Button btnBack, btnNext;
    private TextView label;
    private int letterIndex;

    /**
     * Index i holds the sound for letter i, so this array, Constants.LETTERS and
     * Constants.LETTER_IMAGE each need entries for indexes 0 to 27, the range onClick allows.
     */
    private int[] resourceIDs = {
            R.raw.ma01, R.raw.ma02, R.raw.ma03, R.raw.ma04, R.raw.ma05, R.raw.ma06, R.raw.ma07, R.raw.ma08, R.raw.ma09, R.raw.ma10, R.raw.ma11, R.raw.ma12, R.raw.ma13, R.raw.ma14, R.raw.ma15, R.raw.ma16, R.raw.ma17, R.raw.ma18, R.raw.ma19, R.raw.ma20, R.raw.ma21, R.raw.ma22, R.raw.ma23, R.raw.ma24, R.raw.ma25, R.raw.ma26, R.raw.ma27, R.raw.ma28
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tutorial);

        btnBack = (Button) findViewById(R.id.button_host);
        btnBack.setOnClickListener(this);

        btnNext = (Button) findViewById(R.id.button_join);
        btnNext.setOnClickListener(this);

        label = (TextView) findViewById(R.id.textView1);
        label.setOnClickListener(this);

        // Only the sound of the first letter is played here; loadImage runs on navigation, so
        // until then the label shows the layout's own content.
        letterIndex = 0;
        GameMenuActivity.playSound(this, resourceIDs[letterIndex]);
        btnVisibility();
    }

    @Override
    public void onClick(View v) {
        // The layout's button_host acts as back and button_join as next; the index checks keep
        // letterIndex within 0 to 27 before the arrays are read.
        if (v.getId() == R.id.button_host) {
            if (letterIndex > 0) {
                letterIndex--;
                loadImage();
                GameMenuActivity.playSound(this, resourceIDs[letterIndex]);
            }
            btnVisibility();
        } else if (v.getId() == R.id.button_join) {
            if (letterIndex < 27) {
                letterIndex++;
                loadImage();
                GameMenuActivity.playSound(this, resourceIDs[letterIndex]);
            }
            btnVisibility();
        } else if (v.getId() == R.id.textView1) {
            GameMenuActivity.playSound(this, resourceIDs[letterIndex]);
        }
    }

    /**
     * The first two checks hide a button at an end and the last two show it elsewhere; at 27 back
     * turns visible and next hidden, and at 0 the reverse.
     */
    public void btnVisibility() {
        if (letterIndex == 0) {
            btnBack.setVisibility(View.INVISIBLE);
        }
        if (letterIndex == 27) {
            btnNext.setVisibility(View.INVISIBLE);
        }

        if (letterIndex > 0) {
            btnBack.setVisibility(View.VISIBLE);
        }
        if (letterIndex < 27) {
            btnNext.setVisibility(View.VISIBLE);
        }
    }

    private void loadImage() {
        label.setText(Constants.LETTERS[letterIndex]);
        label.setCompoundDrawablesWithIntrinsicBounds(0, Constants.LETTER_IMAGE[letterIndex], 0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen's start to the Google Analytics tracker, paired with activityStop in
        // onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
