/*
 * Binds a list of label strings into RecyclerView rows, each showing its text and a delete icon.
 * The delete icon stores the row's position as its tag and uses the one click listener passed to
 * the constructor, so that listener tells rows apart by reading the tag. Every bind also plays a
 * scale-in animation on the row container, and later positions animate more slowly.
 */
package app.theme.preview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

public final class NewThemeLabelAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> labels;
    private View.OnClickListener clickListener;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;

    public NewThemeLabelAdapter(Context context, ArrayList<String> labels, View.OnClickListener clickListener) {
        this.context = context;
        // The list is kept by reference, so changes made to it by the caller appear here once the
        // adapter is notified.
        this.labels = labels;
        this.clickListener = clickListener;
    }

    public final int getItemCount() {
        return this.labels.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LabelViewHolder labelHolder = (LabelViewHolder) viewHolder;
        labelHolder.labelText.setText(this.labels.get(position));
        // The tag holds the position at bind time, boxed as an Integer, for the shared click
        // listener to read back.
        labelHolder.deleteIcon.setTag(Integer.valueOf(position));
        labelHolder.deleteIcon.setOnClickListener(this.clickListener);
        // The keyframes 0, 1, 1 are spread evenly, so the row reaches full size halfway through
        // the duration and then holds there.
        scaleXAnimator = ObjectAnimator.ofFloat(labelHolder.container, "scaleX", 0.0F, 1.0F, 1.0F);
        // Both animator fields are overwritten on every bind and only ever point at the most
        // recent row's animators.
        scaleYAnimator = ObjectAnimator.ofFloat(labelHolder.container, "scaleY", 0.0F, 1.0F, 1.0F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(this.scaleXAnimator).with(this.scaleYAnimator);
        // The duration grows 100 ms per position: row 0 takes 400 ms and row 3 takes 700 ms.
        animatorSet.setDuration(400 + position * 100);
        animatorSet.start();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, because RecyclerView attaches the
        // view itself.
        return new LabelViewHolder(LayoutInflater.from(this.context).inflate(R.layout.new_theme_label_item, parent, false));
    }

    final class LabelViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView deleteIcon;
        public TextView labelText;

        public LabelViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.rl_new_theme_label_item);
            this.labelText = view.findViewById(R.id.tv_new_theme_label);
            this.deleteIcon = view.findViewById(R.id.iv_new_theme_delete);
        }
    }
}
