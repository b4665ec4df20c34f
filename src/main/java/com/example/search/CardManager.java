/*
 * Lets the user choose and reorder the search page cards keyed "recent", "hot_word" and
 * "hot_site". onCreate builds one CardItem per key from the "list" intent extra, marking listed
 * keys checked and sorting them to match that list. It then shows them in a RecyclerView whose
 * rows can be long-press dragged up or down. Tapping a row's icon toggles its checked flag through
 * CardClickListener and re-binds the row. When the activity finishes, the checked keys are saved
 * to preferences in their on-screen order and returned to the caller as the result.
 */
package com.example.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.ToolbarRecyclerBinding;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CardManager extends AppCompatActivity {

    private ToolbarRecyclerBinding binding;
    /**
     * Backing list for the adapter; drag moves reorder it in place and finish reads it, so its
     * order is the order that gets saved.
     */
    private final ArrayList<CardItem> cardItems = new ArrayList<>();

    /**
     * Keys from the launching intent; they only set the initial checked flags and the starting
     * order.
     */
    ArrayList<String> selectedCards;
    CardAdapter adapter;
    /**
     * Drag-only callback: rows move vertically on long press, and the swipe flags are 0, so no
     * swipe gesture is enabled.
     */
    ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int dragFlags = makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);

            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // ItemTouchHelper calls onMove each time the dragged row passes a neighbour, so
            // swapping the two adjacent entries and reporting the move keeps cardItems in step
            // with the screen; returning true accepts the move.
            int start = viewHolder.getAdapterPosition();
            int end = target.getAdapterPosition();
            Collections.swap(cardItems, start, end);
            adapter.notifyItemMoved(start, end);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

    };

    CardManager self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.card_manager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }

        Intent intent = getIntent();
        // The launching intent must supply this "list" extra because the contains calls below
        // dereference it; keys not in it start unchecked.
        selectedCards = intent.getStringArrayListExtra("list");

        CardItem cardItem = new CardItem();
        cardItem.checked = selectedCards.contains("recent");
        cardItem.title = self.getResources().getString(R.string.recent_apps);
        cardItem.key = "recent";
        cardItems.add(cardItem);

        cardItem = new CardItem();
        cardItem.checked = selectedCards.contains("hot_word");
        cardItem.title = self.getResources().getString(R.string.hot_word_search);
        cardItem.key = "hot_word";
        cardItems.add(cardItem);

        cardItem = new CardItem();
        cardItem.checked = selectedCards.contains("hot_site");
        cardItem.title = self.getResources().getString(R.string.top_sites);
        cardItem.key = "hot_site";
        cardItems.add(cardItem);

        // Order the cards by their position in the passed list
        Collections.sort(cardItems, new Comparator<CardItem>() {
            @Override
            public int compare(CardItem cardItem, CardItem t1) {
                // When both cards are listed they sort by index; otherwise b - a puts a listed
                // card before an unlisted one (index -1). Two unlisted cards compare equal and
                // keep their insertion order, because Collections.sort is stable. Example: list
                // ["hot_site", "recent"] gives hot_site, recent, hot_word.
                int a = selectedCards.indexOf(cardItem.key);
                int b = selectedCards.indexOf(t1.key);
                if (a >= 0 && b >= 0)
                    return a - b;
                else return b - a;
            }
        });

        setSupportActionBar(binding.toolbar);

        // The cast requires icon_back to be a bitmap drawable; mutate gives this copy its own
        // state, so the grey filter does not tint other users of the same resource.
        BitmapDrawable upArrow = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);
        if (upArrow != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) upArrow.mutate();
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(0xff666666, PorterDuff.Mode.SRC_IN);

            bitmapDrawable.setColorFilter(colorFilter);
            binding.toolbar.setNavigationIcon(bitmapDrawable);
        }

        // The toolbar shows only the back arrow, and its android.R.id.home click is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(touchCallback);
        binding.recyclerView.addItemDecoration(mItemTouchHelper);
        mItemTouchHelper.attachToRecyclerView(binding.recyclerView);

        // The adapter is created after the list is filled and sorted, so the first bind already
        // shows the final order.
        adapter = new CardAdapter();
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void finish() {
        String result;
        Intent intent = new Intent();
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<String> paramList = new ArrayList<String>();

        // Walks the cards in their current order and keeps only checked ones. For example, recent
        // then hot_site checked gives "recent;hot_site;" with a trailing separator; nothing
        // checked gives an empty string and an empty list.
        for (int i = 0; i < cardItems.size(); i++) {
            CardItem cardItem = cardItems.get(i);
            if (cardItem.checked) {
                stringBuilder.append(cardItem.key);
                stringBuilder.append(";");
                paramList.add(cardItem.key);
            }
        }

        result = stringBuilder.toString();
        // commit writes synchronously, so the preference is stored before setResult and the close
        // run.
        getSharedPreferences("card", Context.MODE_PRIVATE).edit().putString("search_card_list", result).commit();
        intent.putStringArrayListExtra("list", paramList);
        setResult(RESULT_OK, intent);
        // Saving in finish means both the toolbar arrow and the back key, which both end here,
        // store and return the selection.
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();

        // The toolbar arrow goes through onBackPressed, so it follows the same exit path and
        // result as the back key.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Binds rows of cardItems; every row inflates card_manager_item, so the view type argument is
     * not used.
     */
    class CardAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            CardViewHolder cardHolder = (CardViewHolder) holder;
            CardItem item = cardItems.get(position);
            cardHolder.titleView.setText(item.title);
            // Checked cards show the item_display icon with dark grey text, and unchecked ones
            // show item_hide with light grey text.
            if (item.checked) {
                cardHolder.iconView.setImageResource(R.drawable.item_display);
                cardHolder.titleView.setTextColor(Color.parseColor("#ff666666"));
            } else {
                cardHolder.iconView.setImageResource(R.drawable.item_hide);
                cardHolder.titleView.setTextColor(Color.parseColor("#ffcccccc"));
            }

            // A new listener holding this item and holder is set on every bind; its click flips
            // item.checked, and the re-bind it triggers updates the icon and colour.
            cardHolder.iconView.setOnClickListener(new CardClickListener(this, item, cardHolder));
        }

        @Override
        public int getItemCount() {

            return cardItems.size();
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {


            return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_manager_item, parent, false));
        }
    }

    /**
     * Caches the icon and title views of one row so binding does not look them up again.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;


        CardViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.tv);
            iconView = (ImageView) view.findViewById(R.id.search_item_sign);
            ImageView settingView = (ImageView) view.findViewById(R.id.search_config_setting);
        }
    }

    /**
     * One card row: title is the displayed string, key is the identifier saved and returned by
     * finish, and checked decides whether it is kept.
     */
    class CardItem {
        String title;
        String key;
        boolean checked;
    }

}
