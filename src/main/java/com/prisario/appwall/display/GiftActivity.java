/*
 * Shows the gifts chosen by a WallStrategy in a RecyclerView, with an empty view when there are
 * none. The activity registers as a gift data listener in onCreate and unregisters in onDestroy.
 * Each change asks the data manager for a fresh selection and hands it to the adapter, which
 * copies it into its own list. A tap on a row or on its action button opens that row's gift
 * through AppWallManager.
 */
package com.prisario.appwall.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.GiftImageLoader;
import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

import app.gift.WallStrategy;
import app.wall.AppWallManager;
import data.GiftDataManager;

/**
 * The app wall: the list of recommended apps (the gifts the wall placement picks), each opening
 * its store page. The list follows the gift data as it loads and changes.
 */
public class GiftActivity extends AppCompatActivity implements GiftDataManager.GiftDataListener {
    private static final String KEY_POSITION = "position";

    private final GiftAdapter adapter = new GiftAdapter();
    private RecyclerView listView;
    private View emptyView;

    /** Opens the wall scrolled to the gift at position. */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, GiftActivity.class);
        intent.putExtra(KEY_POSITION, position);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        emptyView = findViewById(R.id.gift_empty);
        listView = findViewById(R.id.gift_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        // The listener is registered before the first fill, and that fill is done here directly,
        // so the list shows at once and later changes are not missed.
        AppWallManager.getInstance().addGiftListener(this);
        onGiftDataChanged();
        // Scrolls only after the adapter has its items; the position defaults to 0, the top.
        listView.scrollToPosition(getIntent().getIntExtra(KEY_POSITION, 0));
    }

    @Override
    public void onGiftDataChanged() {
        // The selection result is cast to a raw List and passed on as is; the adapter treats its
        // items as GiftEntity.
        List gifts = (List) AppWallManager.getInstance().getDataManager().selectGift(new WallStrategy());
        adapter.setGifts(gifts);
        // An empty selection shows the empty view; the list stays visible with no rows.
        emptyView.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the manager no longer calls back into a finished
        // activity.
        AppWallManager.getInstance().removeGiftListener(this);
        super.onDestroy();
    }

    private static class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {
        private final List<GiftEntity> gifts = new ArrayList<>();

        void setGifts(List<GiftEntity> newGifts) {
            // The adapter owns a copy, so later changes to the passed list reach the screen only
            // through the next setGifts; notifyDataSetChanged then rebinds every row.
            gifts.clear();
            gifts.addAll(newGifts);
            notifyDataSetChanged();
        }

        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false));
        }

        @Override
        public void onBindViewHolder(GiftHolder holder, int position) {
            holder.bind(gifts.get(position));
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }

    private static class GiftHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView detailsView;
        /**
         * The gift from the last bind; clicks act on it, so a recycled holder opens the gift it
         * shows now.
         */
        private GiftEntity gift;

        GiftHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.gift_item_icon);
            titleView = itemView.findViewById(R.id.gift_item_title);
            detailsView = itemView.findViewById(R.id.gift_item_details);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.gift_item_action).setOnClickListener(this);
        }

        void bind(GiftEntity gift) {
            this.gift = gift;
            // getIconPath gives the downloaded file or the server address, whichever the gift has
            // at this moment.
            GiftImageLoader.loadImage(iconView, gift.getIconPath());
            titleView.setText(gift.getTitle());
            detailsView.setText(gift.getDescription());
        }

        @Override
        public void onClick(View v) {
            AppWallManager.getInstance().openGift(gift);
        }
    }
}
