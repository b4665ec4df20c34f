package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.torrovex.launcher.folder.FolderIcon;
import com.torrovex.launcher.gesture.FlingGesture;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import com.welrovan.oreo.R;

import java.util.List;

/** The home-screen pages: the items laid out row by row, numColumns x numRows per page, each in its kept place or the first cells free. */
public class Workspace extends PagedView implements FlingGesture.FlingListener {
    /** Whether a gesture of each kind has an action (set from the gesture settings). */
    public static boolean mSwipeGestureOn = true;
    private final WorkspaceCurrentPageViewModel mCurrentPageViewModel = new WorkspaceCurrentPageViewModel();
    public static boolean mPinchGestureOn = true;
    public static boolean mDoubleTapGestureOn;
    public static boolean sTwoFingersUpDownOn;
    public static boolean sTwoFingersRotateOn;

    private final FlingGesture mFlingGesture = new FlingGesture();
    private final ScaleGestureDetector mScaleDetector;
    private float mPinchScale = 1f;
    private final GestureDetector mDoubleTapDetector;
    /** A two-finger touch: where its fingers' midpoint started and the angle between them, in degrees. */
    private boolean mTwoFingers;
    private float mTwoFingersStartY;
    private double mTwoFingersStartAngle;

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFlingGesture.setListener(this);
        mDoubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Launcher.getLauncher(getContext()).runGestureAction("pref_gesture_desktop_double_tap", doubleTapAction(getContext()));
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mPinchScale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mPinchScale *= detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                Launcher launcher = Launcher.getLauncher(getContext());
                if (mPinchScale < PINCH_IN_SCALE) {
                    launcher.runGestureAction("pref_gesture_pinch_in", SettingData.getGesturePinchIn(getContext()));
                } else if (mPinchScale > 1f / PINCH_IN_SCALE) {
                    launcher.runGestureAction("pref_gesture_pinch_out", SettingData.getGesturePinchOut(getContext()));
                }
            }
        });
    }

    private static final float PINCH_IN_SCALE = 0.8f;
    /** A two-finger swipe moves at least this far (dp); a turn of the fingers at least this much (degrees). */
    private static final int TWO_FINGERS_MIN_SWIPE_DP = 80;
    private static final int TWO_FINGERS_MIN_TURN = 45;

    private static int doubleTapAction(Context context) {
        return Integer.parseInt(LauncherPrefs.getStringCustomDefault(context, "pref_gesture_desktop_double_tap", "0"));
    }

    /** Sets the gesture flags from the saved actions: a gesture whose action is 0 (none) is off. */
    public static void loadGestureFlags(Context context) {
        mSwipeGestureOn = SettingData.getGestureSwipeUp(context) != 0 || SettingData.getGestureSwipeDown(context) != 0;
        mPinchGestureOn = SettingData.getGesturePinchIn(context) != 0 || SettingData.getGesturePinchOut(context) != 0;
        mDoubleTapGestureOn = doubleTapAction(context) != 0;
        sTwoFingersUpDownOn = SettingData.getGestureTwoFingersUp(context) != 0 || SettingData.getGestureTwoFingersDown(context) != 0;
        sTwoFingersRotateOn = SettingData.getGestureTwoFingersRotateCW(context) != 0
                || SettingData.getGestureTwoFingersRotateCCW(context) != 0;
    }

    /** Every touch also goes to the fling and pinch detectors of the gestures that are on. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPinchGestureOn) {
            mScaleDetector.onTouchEvent(ev);
        }
        if (mSwipeGestureOn && ev.getPointerCount() == 1) {
            mFlingGesture.ForwardTouchEvent(ev);
        }
        if (mDoubleTapGestureOn) {
            mDoubleTapDetector.onTouchEvent(ev);
        }
        if (sTwoFingersUpDownOn || sTwoFingersRotateOn) {
            trackTwoFingers(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private static double fingersAngle(MotionEvent ev) {
        return Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }

    /** When the second finger lifts: a turn runs the rotate action, else a long enough move up or down its swipe. */
    private void trackTwoFingers(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() == 2) {
            mTwoFingers = true;
            mTwoFingersStartY = (ev.getY(0) + ev.getY(1)) / 2;
            mTwoFingersStartAngle = fingersAngle(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && mTwoFingers && ev.getPointerCount() == 2) {
            mTwoFingers = false;
            float dy = (ev.getY(0) + ev.getY(1)) / 2 - mTwoFingersStartY;
            double turn = fingersAngle(ev) - mTwoFingersStartAngle;
            turn = (turn + 540) % 360 - 180;
            Launcher launcher = Launcher.getLauncher(getContext());
            Context context = getContext();
            if (sTwoFingersRotateOn && Math.abs(turn) >= TWO_FINGERS_MIN_TURN) {
                // y grows downwards, so a growing angle turns clockwise on the screen
                if (turn > 0) {
                    launcher.runGestureAction("pref_gesture_two_fingers_rotate_cw", SettingData.getGestureTwoFingersRotateCW(context));
                } else {
                    launcher.runGestureAction("pref_gesture_two_fingers_rotate_ccw", SettingData.getGestureTwoFingersRotateCCW(context));
                }
            } else if (sTwoFingersUpDownOn && Math.abs(dy) >= TWO_FINGERS_MIN_SWIPE_DP * getResources().getDisplayMetrics().density) {
                if (dy < 0) {
                    launcher.runGestureAction("pref_gesture_two_fingers_up", SettingData.getGestureTwoFingersUp(context));
                } else {
                    launcher.runGestureAction("pref_gesture_two_fingers_down", SettingData.getGestureTwoFingersDown(context));
                }
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mTwoFingers = false;
        }
    }

    /** 3: fling up, 4: fling down (FlingGesture); runs the action saved for that swipe. */
    public void OnFling(int action) {
        Launcher launcher = Launcher.getLauncher(getContext());
        if (action == 3) {
            launcher.runGestureAction("pref_gesture_swipe_up", SettingData.getGestureSwipeUp(getContext()));
        } else if (action == 4) {
            launcher.runGestureAction("pref_gesture_swipe_down", SettingData.getGestureSwipeDown(getContext()));
        }
    }

    /** On the first page a swipe from the left edge pulls the sidebar in. */
    @Override
    protected void onSwipeFromLeftEdgeOnFirstPage() {
        Launcher.getLauncher(getContext()).getSlidingMenu().showMenu(getContext());
    }

    /** Puts the items on as many pages as they need, replacing what was there: each in its kept place when that is free. */
    public void bindItems(List<ItemInfo> items, Launcher launcher) {
        removeAllViews();
        InvariantDeviceProfile grid = LauncherAppState.getIDP(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        addEmptyPage(launcher); // the first page stays even when every app fits the dock
        for (ItemInfo item : items) {
            int spanX = Math.min(item.spanX, grid.numColumns);
            int spanY = Math.min(item.spanY, grid.numRows);
            int[] cell = null;
            int screen = 0;
            if (item.container == ItemInfo.CONTAINER_DESKTOP) {
                while (getChildCount() <= item.screenId) {
                    addEmptyPage(launcher);
                }
                if (((CellLayout) getChildAt((int) item.screenId)).isRegionVacant(item.cellX, item.cellY, spanX, spanY)) {
                    cell = new int[]{item.cellX, item.cellY};
                    screen = (int) item.screenId + 1;
                }
            }
            for (; screen < getChildCount() && cell == null; screen++) {
                cell = ((CellLayout) getChildAt(screen)).findVacantCell(spanX, spanY);
            }
            if (cell == null) {
                screen = getChildCount() + 1;
                cell = addEmptyPage(launcher).findVacantCell(spanX, spanY);
            }
            CellLayout page = (CellLayout) getChildAt(screen - 1);
            item.container = ItemInfo.CONTAINER_DESKTOP;
            item.screenId = screen - 1;
            item.cellX = cell[0];
            item.cellY = cell[1];
            View view;
            if (item instanceof LauncherAppWidgetInfo) {
                view = launcher.createWidgetView((LauncherAppWidgetInfo) item, page);
                if (view == null) {
                    continue;
                }
                view.setOnLongClickListener(launcher);
            } else if (item instanceof FolderInfo) {
                view = FolderIcon.fromXml(R.layout.folder_icon, launcher, page, (FolderInfo) item);
            } else {
                BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.app_icon, page, false);
                icon.applyFromShortcutInfo((ShortcutInfo) item, false);
                icon.setOnClickListener(launcher);
                icon.setOnLongClickListener(launcher);
                view = icon;
            }
            page.addViewToCell(view, item.cellX, item.cellY, spanX, spanY);
        }
        setCurrentPage(mCurrentPage);
    }

    private CellLayout addEmptyPage(Launcher launcher) {
        InvariantDeviceProfile grid = LauncherAppState.getIDP(getContext());
        CellLayout page = new CellLayout(getContext());
        page.setGridSize(grid.numColumns, grid.numRows);
        page.setOnLongClickListener(launcher);
        addView(page);
        return page;
    }

    public WorkspaceCurrentPageViewModel getWorkspaceCurrentPageViewModel() {
        return mCurrentPageViewModel;
    }

    /** Pages are laid out in screen order, so a page's screen id is its index. */
    public int getPageIndexForScreenId(long screenId) {
        return (int) screenId;
    }

    @Override
    public void setCurrentPage(int page) {
        super.setCurrentPage(page);
        mCurrentPageViewModel.currentPage.setValue(getCurrentPage());
    }

    /** The view of the item with that tag, on a page or in the dock, or null. */
    public View getViewForTag(Object tag) {
        for (int p = 0; p < getChildCount(); p++) {
            View found = findTagIn(((CellLayout) getChildAt(p)).getShortcutsAndWidgets(), tag);
            if (found != null) {
                return found;
            }
        }
        if (getParent() instanceof ViewGroup) {
            Hotseat hotseat = ((ViewGroup) getParent()).findViewById(R.id.hotseat);
            if (hotseat != null) {
                return findTagIn(hotseat.getLayout().getShortcutsAndWidgets(), tag);
            }
        }
        return null;
    }

    private static View findTagIn(ViewGroup container, Object tag) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getTag() == tag) {
                return container.getChildAt(i);
            }
        }
        return null;
    }
}
