/*
 * A process-wide singleton that auto-hides the bottom control bar. setViewHiddenDelay posts
 * hideRunnable three seconds ahead, and each new call resets that delay. A tap on the touch view
 * toggles between fading the bar out and fading it in. The arrow button slides the bar down
 * ("burrow") so that only the arrow stays visible, or slides it back up. The fadeInFlag and
 * moveUpFlag fields tell the two shared animation listeners what to do when an animation ends.
 * Every view setter except setGyroInitView must be called before hiding or showing, since those
 * paths dereference the views without checks.
 */
package com.teltelio.anysketch.lib.controller;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelio.anysketch.lib.R;

public class ViewHiddenController {
    /**
     * Duration in ms for every fade and slide here.
     */
    private long animDuration = 125L;
    
    /**
     * Created lazily by sharedController; AlphaImageController reaches the same instance through
     * it.
     */
    private static ViewHiddenController instance;
    
    private boolean viewHidden;
    /**
     * True while the bar is slid down to its arrow.
     */
    private boolean viewBurrow;
    /**
     * Tells animListenerMove whether the last slide went up (keep the frames) or down (hide them
     * at the end).
     */
    private boolean moveUpFlag;
    /**
     * Tells animListenerAlpha whether the running fade is in or out.
     */
    private boolean fadeInFlag;  
    
    /**
     * A no-argument Handler binds to the Looper of the creating thread, so the first
     * sharedController call must come from a looper thread such as the main thread.
     */
    private Handler handlerAlpha = new Handler();
    private TextView gyroinit;
    private TextView gyrostate;
    private View view_seekbar_frame;
    private View view_bottom_command;
    private View view_button_frame;
    private Button button_arrow;
    private ImageView touchListenerView;
    
    
    public static ViewHiddenController sharedController(){
        if(instance == null){
            instance = new ViewHiddenController();
        }
        return instance;
    }
    
    public void clearData(){
        // Posted runnables are messages with what 0, so this also cancels a pending hideRunnable.
        handlerAlpha.removeMessages(0);
    }
    
    public void setTouchListenerView(ImageView view){
        touchListenerView = view;
        touchListenerView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN records the start point. On ACTION_UP, a move under 10 px on both
                // axes counts as a tap and toggles visibility. The down is consumed, or the up never
                // comes; of the ups, only taps are consumed and drags return false.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN : 
                    x = event.getX();  
                    y = event.getY(); 
                    return true;
                case MotionEvent.ACTION_UP:
                    float x2 = event.getX();  
                    float y2 = event.getY();
                    // Example: down at (100,200) and up at (105,209) is a tap; up at (100,215) is
                    // a drag and returns false.
                    if(Math.abs(x-x2) < 10 && Math.abs(y-y2) < 10){
                        setViewHiddenDelay();
                        if(isViewHidden()){
                            setViewShow();
                        } else{
                            hideBottomView();
                        }
                        return true;
                    }
                    break;
                default:
                    return false;
                }
                return false;
            }
        });
    }
    
    public void setSeekBarFrame(View view){
        view_seekbar_frame = view;
        view_seekbar_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewHiddenDelay();
            }
        });
    }
    
    public void setBottomCommand(View view){
        view_bottom_command = view;
    }
    
    public void setButtonFrame(View view){
        view_button_frame = view;
        view_button_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewHiddenDelay();
            }
        });
    }
    
    public void setButtonArrow(Button arrow){
        button_arrow = arrow;
        button_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewHiddenDelay();
                
                // The arrow acts as a toggle on viewBurrow. Passing null makes slideUpView start
                // its own animation.
                if(isBottomViewBurrow()){
                    slideUpView(null);
                } else{
                    slideDownView();
                }
            }
        });
    }
    
    public void setGyroStateView(TextView view){
        gyrostate = view;
    }
    
    public void setGyroInitView(TextView view){
        gyroinit = view;
    }

    public boolean isViewHidden(){
        return viewHidden;
    }
    
    public boolean isBottomViewBurrow(){
        return viewBurrow;
    }
    
    public void setViewHiddenDelay(){
        handlerAlpha.removeMessages(0);
        // Example: calls at 0 s and 2 s leave a single hide at 5 s.
        handlerAlpha.postDelayed(hideRunnable, 3000);
    }
    
    public void hideBottomView(){
        fadeInFlag = false;
        viewHidden = true;
        Animation hideAnim = new AlphaAnimation(1.0f, 0.0f);
        hideAnim.setDuration(animDuration);
        hideAnim.setAnimationListener(animListenerAlpha);
        // An AlphaAnimation does not change visibility, so animListenerAlpha sets GONE at the end
        // of the fade, taking the bar out of layout and touch handling.
        view_bottom_command.startAnimation(hideAnim);
        // gyrostate is required here; gyroinit is optional.
        gyrostate.setVisibility(View.GONE);
        if(gyroinit != null){
            gyroinit.setVisibility(View.GONE);
        }
    }
    
    public void setViewShow(){
        fadeInFlag = true;
        viewHidden = false;
        // All views are made visible first, because a slide down may have left the frames GONE.
        view_bottom_command.setVisibility(View.VISIBLE);
        view_seekbar_frame.setVisibility(View.VISIBLE);
        view_button_frame.setVisibility(View.VISIBLE);
        gyrostate.setVisibility(View.VISIBLE);
        if(gyroinit != null){
            gyroinit.setVisibility(View.VISIBLE);
        }
        
        Animation showAnim = new AlphaAnimation(0.0f, 1.0f);
        showAnim.setDuration(animDuration);
        
        // A burrowed bar gets the fade combined with a translate from 50 px down to its place.
        // The burrow state is cleared before either animation runs.
        if(isBottomViewBurrow()){
            AnimationSet multiAnim = new AnimationSet(true);
            showAnim.setFillEnabled(true);
            multiAnim.addAnimation(showAnim);
            
            viewBurrow = false;
            moveUpFlag = true;
            Animation upAnim = new TranslateAnimation(0, 0, 50, 0);
            upAnim.setDuration(animDuration);
            upAnim.setAnimationListener(animListenerMove);
            upAnim.setFillEnabled(true);
            multiAnim.addAnimation(upAnim);

            button_arrow.setBackgroundResource(R.drawable.btn_arrow_down);
            // setAnimation, unlike startAnimation, lets the set begin when the view next draws.
            // The arrow-down icon marks the bar as up.
            view_bottom_command.setAnimation(multiAnim);
        } else {
            view_bottom_command.startAnimation(showAnim);
        }
    }

    private void slideDownView(){
        moveUpFlag = false;
        viewBurrow = true;
        
        // The bar moves by its height minus the arrow's, so the arrow stays on screen; for a 300
        // px bar and a 60 px arrow that is 240 px down. Both heights are 0 before layout.
        float movey = view_bottom_command.getHeight() - button_arrow.getHeight();
        System.out.println("down move y = " + movey);
        Animation transAnim = new TranslateAnimation(0, 0, 0, movey);
        transAnim.setDuration(animDuration);
        transAnim.setAnimationListener(animListenerMove);
        transAnim.setFillEnabled(true);
        view_bottom_command.startAnimation(transAnim);
        
        button_arrow.setBackgroundResource(R.drawable.btn_arrow_up);
    }
    
    private void slideUpView(AnimationSet multiAnim){
        viewBurrow = false;
        moveUpFlag = true;
        // Shown before sliding so the frames are visible during the slide; a slide down hid them
        // when it ended.
        view_seekbar_frame.setVisibility(View.VISIBLE);
        view_button_frame.setVisibility(View.VISIBLE);

        float movey = view_bottom_command.getHeight() - button_arrow.getHeight();
        System.out.println("up move y = " + movey);
        
        Animation tempAnim = new TranslateAnimation(0, 0, 0, movey);
        // A zero-duration translate with fillAfter holds the bar at the burrowed offset until the
        // upward slide starts.
        tempAnim.setDuration(0);
        tempAnim.setFillAfter(true);
        
        view_bottom_command.startAnimation(tempAnim);
        
        // Slides the bar up from the burrowed offset to its place.
        Animation transAnim = new TranslateAnimation(0, 0, movey, 0);
        transAnim.setDuration(animDuration);
        transAnim.setAnimationListener(animListenerMove);
        transAnim.setFillEnabled(true);
        
        // With a caller's set, the slide is added to that set for the caller to run; with null, it
        // starts at once.
        if(multiAnim != null){
            multiAnim.addAnimation(transAnim);
        } else{
            view_bottom_command.startAnimation(transAnim);
        }
        button_arrow.setBackgroundResource(R.drawable.btn_arrow_down);
    }
    
    /**
     * Position of the last ACTION_DOWN, used for the tap test in setTouchListenerView.
     */
    float x;
    float y;
    
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideBottomView();
        }
    };
    
    /**
     * Shared by both slides and by the upward move in setViewShow. At the end of a downward slide
     * it hides the two frames.
     */
    Animation.AnimationListener animListenerMove = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }
        @Override
        public void onAnimationRepeat(Animation animation) { }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            if(!moveUpFlag){
                view_seekbar_frame.setVisibility(View.GONE);
                view_button_frame.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * On start it makes the bar visible for a fade-in; at the end of a fade-out it removes the bar
     * with GONE.
     */
    Animation.AnimationListener animListenerAlpha = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { 
            if(fadeInFlag){
                view_bottom_command.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) { }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            if(!fadeInFlag)
                view_bottom_command.setVisibility(View.GONE);
        }
    };
}
