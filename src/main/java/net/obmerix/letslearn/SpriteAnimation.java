/*
 * Plays a fixed list of frames once, moving to the next frame after every delay calls to play and
 * then holding on the last frame. Callers draw getSprite at getPosition and getScale each tick,
 * and instantiate makes more players over the same decoded frames.
 */
package net.obmerix.letslearn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

public class SpriteAnimation {

    private int delay;
    private Bitmap[] bitmaps;
    private PointF position;
    private PointF scale = new PointF(1.0f, 1.0f);
    private int counter = 0, delayed = 0;

    public SpriteAnimation(Activity activity, int resIds[], int delay, PointF position) {
        this.delay = delay;
        counter = 0;
        delayed = 0;
        this.position = position;
        bitmaps = new Bitmap[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(activity.getResources(), resIds[i]);
        }
    }

    private SpriteAnimation() {
        scale = new PointF(0.0f, 0.0f);
        counter = 0;
        delayed = 0;
    }

    public PointF getPosition() {
        return position;
    }

    public void reStart() {
        counter = 0;
    }

    public PointF getScale() {
        return scale;
    }

    public void setScale(float x, float y) {
        scale.x = x;
        scale.y = y;
    }

    public boolean isOver() {
        return counter == bitmaps.length - 1;
    }

    /**
     * With delay 3 and four frames, the third call moves counter from 0 to 1, and after nine calls
     * it rests at 3, where isOver turns true; a delay of 0 or 1 advances on every call.
     */
    public void play() {
        if (counter != bitmaps.length - 1) {
            delayed++;
            if (delayed >= delay) {
                delayed = 0;
                counter++;
            }
        }
    }

    public Bitmap getSprite() {
        return bitmaps[counter];
    }

    /**
     * The copy shares this bitmaps array and starts at frame 0 with scale (0, 0) from the private
     * constructor until setScale is called.
     */
    public SpriteAnimation instantiate(PointF position) {
        SpriteAnimation sAnimation = new SpriteAnimation();
        sAnimation.delay = delay;
        sAnimation.bitmaps = bitmaps;
        sAnimation.position = position;
        return sAnimation;
    }

    /**
     * Since instantiate shares the array, recycling here also recycles the frames of every copy
     * made from this object.
     */
    public void clearMemory() {
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i].recycle();
        }
        bitmaps = null;
    }

}
