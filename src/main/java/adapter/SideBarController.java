package adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import java.util.List;

/**
 * The card list of the sidebar settings: one switch per card, in the order the settings screen
 * names them (favourites, memory, battery, storage, news). Each switch writes the "sidebar_pref"
 * key that SidebarContainerView reads when it builds its cards. With the sidebar off the rows are
 * disabled.
 */
public class SideBarController extends RecyclerView.Adapter<SideBarController.CardHolder> {
    static final String[] CARD_KEYS = {"showFavorites", "showMemoryClean", "showBatteryManage", "showStorageManage", "load_news"};

    private final List<String> cardNames;
    private final RecyclerView recyclerView;
    private boolean sidebarEnabled = true;

    public SideBarController(List<String> cardNames, RecyclerView recyclerView) {
        this.cardNames = cardNames;
        this.recyclerView = recyclerView;
    }

    public void setSidebarEnabled(boolean enabled) {
        this.sidebarEnabled = enabled;
        notifyDataSetChanged();
    }

    private SharedPreferences prefs() {
        return recyclerView.getContext().getSharedPreferences("sidebar_pref", 0);
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sidebar_config_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        String key = CARD_KEYS[position];
        holder.name.setText(cardNames.get(position));
        holder.name.setEnabled(sidebarEnabled);
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(prefs().getBoolean(key, true));
        holder.toggle.setEnabled(sidebarEnabled);
        holder.toggle.setOnCheckedChangeListener((button, checked) -> prefs().edit().putBoolean(key, checked).commit());
    }

    @Override
    public int getItemCount() {
        return Math.min(cardNames.size(), CARD_KEYS.length);
    }

    static final class CardHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final SwitchCompat toggle;

        CardHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.sidebar_card_name);
            toggle = itemView.findViewById(R.id.sidebar_card_switch);
        }
    }
}
