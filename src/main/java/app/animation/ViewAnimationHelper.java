/*
 * Keeps a list of Animation records for one view, which it holds through a WeakReference, and
 * tracks the animation currently running. Every added animation gets the same listener, which
 * clears currentAnimation when that animation ends. Rebinding with setView clears any recorded
 * animation still set on the old view.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class ViewAnimationHelper {
    private final ArrayList<AnimationRecord> records;
    private Animation currentAnimation;
    private WeakReference<View> viewRef;
    private Animation.AnimationListener animationListener;
    
    ViewAnimationHelper() {
        records = new ArrayList();
        currentAnimation = null;
    
        animationListener = new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animator) {
                // The identity check stops an older animation that ends late from clearing a newer
                // current one.
                if(currentAnimation == animator) {
                    currentAnimation = null;
                }
            }
    
            @Override
            public final void onAnimationRepeat(Animation animator) {
                // left blank
            }
    
            @Override
            public final void onAnimationStart(Animation animator) {
                // left blank
            }
        };
    }
    
    final void setView(View view) {
        View currentView;
        if(viewRef == null) {
            currentView = null;
        } else {
            currentView = (View) viewRef.get();
        }
        
        // Passing the view that is already bound does nothing; passing null detaches without
        // binding a new view.
        if(currentView != view) {
            if(currentView != null) {
                View oldView;
                if(viewRef == null) {
                    oldView = null;
                } else {
                    oldView = viewRef.get();
                }
                
                ArrayList<AnimationRecord> records = this.records;
                int size = records.size();
                for(int i = 0; i < size; i++) {
                    Animation animation = records.get(i)
                            .animation;
                    // Only animations from this helper's records are cleared, so an unrelated
                    // animation on the old view keeps running.
                    if(oldView.getAnimation() == animation) {
                        oldView.clearAnimation();
                    }
                }
                
                this.viewRef = null;
                this.currentAnimation = null;
            }
    
            if(view != null) {
                this.viewRef = new WeakReference(view);
            }
        }
    }
    
    public final void addAnimation(int[] states, Animation animation) {
        AnimationRecord record = new AnimationRecord(animation);
        // Setting the listener replaces any listener the animation already had.
        animation.setAnimationListener(animationListener);
        records.add(record);
    }
    
    static final class AnimationRecord {
        final Animation animation;
        AnimationRecord(Animation animation) {
            super();
            this.animation = animation;
        }
    }
}
