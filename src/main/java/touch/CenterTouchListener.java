/*
 * Sends each touch to the view that received it, then moves the same event to the center of the
 * stored view and sends it there, always reporting the touch as consumed.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes a touch to the touched view, then replays it at the center of another view.
 */
public final class CenterTouchListener implements View.OnTouchListener
{

    private View centerView;

    public CenterTouchListener(View view)
    {
        this.centerView = view;
    }

    @Override
    public final boolean onTouch(View viewForGetTouch, MotionEvent event)
    {
        viewForGetTouch.onTouchEvent(event);
        // The event object is changed in place, so the touched view must get it before its
        // coordinates are replaced; integer division rounds odd sizes down.
        event.setLocation(centerView.getWidth()/2, centerView.getHeight()/2);
        centerView.onTouchEvent(event);
        return true;
    }
}
