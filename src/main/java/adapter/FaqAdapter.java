/*
 * Keeps a copy of the FAQ entries and at most one open entry, held by position in expanded.
 * Tapping an entry's header toggles it and rebinds only the rows that changed. Binding sets the
 * texts, the answer's visibility, the arrow's turn and the action button. It then walks the row's
 * view tree so every tagged view takes the current skin. The action button passes the entry's
 * action to the Callback, which the screen implements.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

import app.theme2.ColorItem;
import data.FaqData;
import skin.SkinAttrHandler;

/**
 * The FAQ list: each entry shows its question and opens to its answer on a tap; entries with an
 * action get a button for it. Rows take their colours through the screen's skin handler.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqHolder> {
    private final Context context;
    private final Callback callback;
    private final SkinAttrHandler skinHandler;
    private final List<FaqData> items = new ArrayList<>();
    /**
     * -1 means every entry is closed; setData does not reset it, so after new data the same
     * position stays open if it still exists.
     */
    private int expanded = -1;

    public FaqAdapter(Context context, Callback callback, SkinAttrHandler skinHandler) {
        this.context = context;
        this.callback = callback;
        this.skinHandler = skinHandler;
    }

    public void setData(List<FaqData> data) {
        items.clear();
        // Copied into the adapter's own list, so later changes to the caller's list do not show
        // until setData runs again.
        items.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FaqHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FaqHolder(LayoutInflater.from(context).inflate(R.layout.item_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FaqHolder holder, int position) {
        FaqData item = items.get(position);
        boolean open = position == expanded;
        holder.question.setText(item.questionRes);
        holder.answer.setText(item.answerRes);
        holder.answer.setVisibility(open ? View.VISIBLE : View.GONE);
        // The arrow is set on every bind, 180 when open and 0 when closed, so a recycled row never
        // keeps an old turn.
        holder.arrow.setRotation(open ? 180 : 0);
        // The button shows only on the open entry and only when it has an action; the label falls
        // back to the remove-ads text for any action other than opening the trash.
        holder.action.setVisibility(open && item.action != FaqData.ACTION_NONE ? View.VISIBLE : View.GONE);
        holder.action.setText(item.action == FaqData.ACTION_OPEN_TRASH ? R.string.faq_open_trash : R.string.remove_ads);
        // Applied on every bind because a recycled row may still carry colours from an earlier
        // skin.
        applySkin(holder.itemView, SkinManager.getInstance().getCurrentSkin());
    }

    /**
     * A depth-first walk in which any view with a tag goes to the skin handler together with that
     * tag, and a ViewGroup's children are visited in order, so nested tagged views are reached.
     */
    private void applySkin(View view, ColorItem skin) {
        if (view.getTag() != null) {
            skinHandler.applySkinAttr(skin, view.getTag(), view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i), skin);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FaqHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;
        final View arrow;
        final TextView action;

        FaqHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.faq_question);
            answer = itemView.findViewById(R.id.faq_answer);
            arrow = itemView.findViewById(R.id.faq_arrow);
            action = itemView.findViewById(R.id.faq_action);
            itemView.findViewById(R.id.faq_header).setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                // Example: with entry 2 open, tapping 5 sets expanded to 5 and rebinds 2 (closing)
                // and 5 (opening); tapping 5 again sets -1 and rebinds only 5.
                int old = expanded;
                expanded = position == expanded ? -1 : position;
                if (old >= 0) {
                    notifyItemChanged(old);
                }
                if (expanded >= 0) {
                    notifyItemChanged(expanded);
                }
            });
            action.setOnClickListener(v -> {
                // The entry is looked up by the row's position at tap time, not captured at bind,
                // so a recycled holder acts for the entry it now shows.
                FaqData item = items.get(getBindingAdapterPosition());
                if (item.action == FaqData.ACTION_OPEN_TRASH) {
                    callback.onOpenTrash();
                } else if (item.action == FaqData.ACTION_REMOVE_ADS) {
                    callback.onRemoveAds();
                }
            });
        }
    }

    /** The actions of the FAQ entries, run by the screen. */
    public interface Callback {
        void onRemoveAds();

        void onOpenTrash();
    }
}
