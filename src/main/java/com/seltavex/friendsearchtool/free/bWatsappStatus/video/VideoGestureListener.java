/*
 * Gesture handler for the video player. The host activity feeds every touch into handleTouch,
 * which runs it through a GestureDetector and then rewrites the event's action according to
 * touchMode. onFling sorts short, fast strokes into four direction codes for the SwipeListener.
 * onSingleTapConfirmed sends a confirmed tap back through the activity with a marker action, which
 * handleTouch turns into ACTION_UP.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus.video;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Activity activity;
    private GestureDetector gestureDetector;
    private VideoGestureListener.SwipeListener listener;
    /**
     * Distances are in pixels and the velocity is in pixels per second, as MotionEvent and
     * GestureDetector report them. A swipe must travel more than 50 px along its axis, no more
     * than 350 px on either axis, and faster than 100 px/s.
     */
    private int minSwipeDistance = 50;
    private int maxSwipeDistance = 350;
    private int minSwipeVelocity = 100;
    private int touchMode = 2;
    private boolean enabled = true;
    private boolean tapPending = false;

    public VideoGestureListener(Activity activity, VideoGestureListener.SwipeListener listener) {
        this.activity = activity;
        this.gestureDetector = new GestureDetector(activity, this);
        this.listener = listener;
    }

    public void handleTouch(MotionEvent event) {
        if(!this.enabled) {
            return;
        }

        // True when a callback of this listener reports the event as handled, such as onFling when
        // it recognises a swipe.
        boolean result = this.gestureDetector.onTouchEvent(event);
        // Only mode 2 is set in this class. Mode 1 would rewrite every action to ACTION_CANCEL, and
        // other values leave events unchanged.
        switch(this.touchMode) {
            case 1:
                event.setAction(MotionEvent.ACTION_CANCEL);
                break;
            case 2:
                // -13 is the marker onSingleTapConfirmed puts on a re-dispatched tap. Here it is
                // turned into ACTION_UP.
                if(event.getAction() == -13) {
                    event.setAction(MotionEvent.ACTION_UP);
                } else if(!result) {
                    if(this.tapPending) {
                        event.setAction(MotionEvent.ACTION_DOWN);
                        this.tapPending = false;
                    }
                } else {
                    // Events the detector handled are rewritten to ACTION_CANCEL before the
                    // normal dispatch.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: a stroke from (400, 300) to (250, 320) with velocityX -900 has dx 150 and dy
        // 20, both within 350. Then 900 > 100 and 150 > 50, and x decreased, so this gives
        // onSwipe(4), which is a seek back in PlayActivity.
        float absDiffX = Math.abs(e1.getX() - e2.getX());
        float absDiffY = Math.abs(e1.getY() - e2.getY());
        if(absDiffX > this.maxSwipeDistance) {
            return false;
        } else if(absDiffY > this.maxSwipeDistance) {
            return false;
        } else {
            velocityX = Math.abs(velocityX);
            velocityY = Math.abs(velocityY);
            // The horizontal test comes first, so a diagonal stroke that passes both tests is
            // reported as horizontal.
            if(velocityX > this.minSwipeVelocity && absDiffX > this.minSwipeDistance) {
                if(e1.getX() > e2.getX()) {
                    this.listener.onSwipe(4);
                } else {
                    this.listener.onSwipe(3);
                }

                return true;
            } else if(velocityY > this.minSwipeVelocity && absDiffY > this.minSwipeDistance) {
                // Screen y grows downwards, so a start point below the end point means an upward
                // swipe, code 1.
                if(e1.getY() > e2.getY()) {
                    this.listener.onSwipe(1);
                } else {
                    this.listener.onSwipe(2);
                }

                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if(this.touchMode == 2) {
            event.setAction(-13);
            // With PlayActivity as the host, this re-enters handleTouch through its
            // dispatchTouchEvent, so the marked tap is converted there and then dispatched
            // normally.
            this.activity.dispatchTouchEvent(event);
        }

        return false;
    }

    interface SwipeListener {
        void onSwipe(int direction);
    }
}
