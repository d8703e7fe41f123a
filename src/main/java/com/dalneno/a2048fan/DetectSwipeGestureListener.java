/*
 * Turns a fling into one of four direction messages shown through the attached MainActivity, which
 * setActivity has to supply before the first fling; horizontal movement is tested before vertical,
 * and the fling is reported as consumed in every case.
 */
package com.dalneno.a2048fan;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DetectSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static int MIN_SWIPE_DISTANCE_X = 100;
    private static int MAX_SWIPE_DISTANCE_X = 1000;
    private static int MIN_SWIPE_DISTANCE_Y = 100;
    private static int MAX_SWIPE_DISTANCE_Y = 1000;
    private MainActivity activity = null;
    
    public MainActivity getActivity() {
        return activity;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onFling(MotionEvent n1, MotionEvent n2, float vX, float vY) {
        // Deltas are start minus end, so a positive value means the finger moved left or up; e.g.
        // start x 500 and end x 300 give 200, which reads as a left swipe.
        float deltaX = n1.getX() - n2.getX();
        float deltaY = n1.getY() - n2.getY();
        float distX = Math.abs(deltaX);
        float distY = Math.abs(deltaY);
        
        if (distX >= MIN_SWIPE_DISTANCE_X && distX <= MAX_SWIPE_DISTANCE_X) {
            if (deltaX > 0) {
                activity.displayMessage("Swipe to left");
            }
            else {
                activity.displayMessage("Swipe to right");
            }
        }
        else if (distY >= MIN_SWIPE_DISTANCE_Y && distY <= MAX_SWIPE_DISTANCE_Y) {
            if (deltaY > 0) {
                activity.displayMessage("Swipe to up");
            }
            else {
                activity.displayMessage("Swipe to down");
            }
        }
        
        return true;
    }
}
