package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BubbleTextView;

import java.util.List;

import util.EyeProtectionPrefs;

/**
 * The sidebar's tool grid: one cell per tool button the container built. Each button handles its
 * own click; the eye-protection tool is shown lit while eye protection is on.
 */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolHolder> {
    private final Context context;
    private final List<BubbleTextView> tools;

    public ToolsAdapter(Context context, List<BubbleTextView> tools) {
        this.context = context;
        this.tools = tools;
        for (BubbleTextView tool : tools) {
            tool.setOnClickListener(tool);
        }
        updateEyeProtection();
    }

    /** Lights the eye-protection tool when the setting is on, dims it when off. */
    public void updateEyeProtection() {
        String eyeLabel = context.getString(R.string.tool_eye_protect);
        boolean enabled = EyeProtectionPrefs.isEnabled(context);
        for (BubbleTextView tool : tools) {
            if (eyeLabel.contentEquals(tool.getText())) {
                tool.setSelected(enabled);
                tool.setAlpha(enabled ? 1f : 0.6f);
            }
        }
    }

    @NonNull
    @Override
    public ToolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ToolHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull ToolHolder holder, int position) {
        BubbleTextView tool = tools.get(position);
        if (tool.getParent() != null) {
            ((ViewGroup) tool.getParent()).removeView(tool);
        }
        holder.cell.removeAllViews();
        holder.cell.addView(tool, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    static final class ToolHolder extends RecyclerView.ViewHolder {
        final FrameLayout cell;

        ToolHolder(FrameLayout cell) {
            super(cell);
            this.cell = cell;
        }
    }
}
