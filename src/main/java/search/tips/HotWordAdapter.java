/*
 * RecyclerView adapter that shows hot-search keywords as rounded, randomly colored chips that grow
 * in when bound. The constructor measures the screen diagonal to pick a corner radius. Each new
 * view holder reads that radius to build a pressed/default background in a random color. Binding
 * sets the text, starts a scale animation, and attaches a HotWordClickListener that calls the
 * registered OnItemClickListener.
 */
package search.tips;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.HotWordInfo;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class HotWordAdapter extends RecyclerView.Adapter {

    /**
     * Caller's list is stored directly, so changes to it show up after a notify call.
     */
    private List<HotWordInfo> hotWords;
    private ObjectAnimator animator1;
    private ObjectAnimator animator2;
    private Random random = new Random();
    /**
     * Eight corner radii, shared by every holder's RoundRectShape; the constructor fills them
     * before any holder exists.
     */
    float[] cornerRadii = null;
    OnItemClickListener listener;
    private Activity activity;

    public HotWordAdapter(Context context, ArrayList hotWords) {
        // Context must be an Activity, or this cast throws.
        this.activity = (Activity) context;
        this.hotWords = hotWords;
        cornerRadii = new float[8];
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final int densityDpi = metrics.densityDpi;

        int w = display.getWidth();
        int h = display.getHeight();
        w *= w;
        h *= h; //宽高的平方，用于求屏幕对角线
        // Pixel diagonal divided by dpi gives inches, for example 1080x1920 at 480 dpi gives about
        // 2203/480 ≈ 4.59, which counts as a large screen and selects radius 80.
        float c = (float) Math.sqrt(w + h) / densityDpi; //对角线长度（英寸）
        if (c < 4.1f) {//小屏幕
            for (int i = 0; i < cornerRadii.length; i++) {
                cornerRadii[i] = 30;
            }
        } else {//大屏幕
            for (int i = 0; i < cornerRadii.length; i++) {
                cornerRadii[i] = 80;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HotWordViewHolder hotWordViewHolder = (HotWordViewHolder) holder;
        hotWordViewHolder.title.setText(hotWords.get(position).getKeyword());

        // Both axes scale from 0 to 1 on every bind, so recycled rows animate again when they
        // scroll back in.
        animator1 = ObjectAnimator.ofFloat(hotWordViewHolder.title, "scaleX", 0f, 1f, 1f);
        animator2 = ObjectAnimator.ofFloat(hotWordViewHolder.title, "scaleY", 0f, 1f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(animator1).with(animator2);
        // Later positions grow more slowly, for example position 3 lasts 350 + 240 = 590 ms.
        set.setDuration(350 + position * 80);
        set.start();

        // Only rows bound after setOnItemClickListener is called get a click handler.
        if (listener != null) {
            hotWordViewHolder.itemView.setOnClickListener(new HotWordClickListener(HotWordAdapter.this, hotWordViewHolder));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return hotWords.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.hot_word_item, parent, false);
        return new HotWordViewHolder(view);
    }

    /**
     * Each holder gets its own random color pair once, when it is created, so a recycled view
     * keeps its color across binds.
     */
    final class HotWordViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        public HotWordViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            int index = random.nextInt(colorPairs.length);
            RoundRectShape rectShape = new RoundRectShape(cornerRadii, null, null);
            ShapeDrawable shapeDrawablePressed = new ShapeDrawable(rectShape);
            shapeDrawablePressed.getPaint().setColor(Color.parseColor(colorPairs[index][1]));
            shapeDrawablePressed.getPaint().setAntiAlias(true);
            ShapeDrawable shapeDrawableDefault = new ShapeDrawable(rectShape);
            shapeDrawableDefault.getPaint().setColor(Color.parseColor(colorPairs[index][0]));
            shapeDrawableDefault.getPaint().setAntiAlias(true);
            StateListDrawable drawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so the pressed and selected
            // entries must come before the empty fallback set.
            drawable.addState(new int[]{android.R.attr.state_pressed,
                    android.R.attr.state_window_focused}, shapeDrawablePressed);
            drawable.addState(new int[]{android.R.attr.state_selected,
                    android.R.attr.state_window_focused}, shapeDrawablePressed);
            drawable.addState(new int[]{}, shapeDrawableDefault);
            title.setBackgroundDrawable(drawable);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    /**
     * Pairs of color strings: index 0 is the default background and index 1 is the pressed or
     * selected one.
     */
    private String[][] colorPairs = {
            {"#ff9575cd", "#bb9575cd"},// Deep Purple
            {"#ff7986cb", "#bb7986cb"},// Indigo
            {"#ff7082de", "#bb7082de"},// Indigo
            {"#ff039be5", "#bb039be5"},// Light Blue
            {"#ff64b5f6", "#bb64b5f6"},// Blue
            {"#ff4fc3f7", "#bb4fc3f7"},// Light Blue
            {"#ff1e88e5", "#bb1e88e5"},// Blue
            {"#ff26c6da", "#bb26c6da"},// Cyan
            {"#ff64b5f6", "#bb64b5f6"},// Blue
            {"#ff4dd0e1", "#bb4dd0e1"}// Cyan
    };
}
