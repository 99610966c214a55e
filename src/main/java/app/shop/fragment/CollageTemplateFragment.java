/*
 * Shows every collage template in a four-column grid, with a horizontal strip of 18 numbered group
 * labels kept in step with it. Scrolling the grid maps its first visible position to a group and
 * highlights and scrolls to the matching label. Tapping a label jumps the grid to the start of
 * that group. Both directions share selectedIndex, a zero-based strip position, while the grid
 * adapter numbers groups one higher. Templates come from TemplateHelper in doInBackground and
 * reach the grid in onPostExecute.
 */
package app.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.adapter.TemplateAdapter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import app.base.BaseFragment;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import decoration.SpaceItemDecoration2;

import java.util.List;

public class CollageTemplateFragment extends BaseFragment {

    private RecyclerView templateRecyclerView;
    private GridLayoutManager templateLayoutManager;
    private TemplateAdapter groupAdapter;
    private RecyclerView groupRecyclerView;
    private CenterLayoutManager groupLayoutManager;
    private TemplateGroupAdapter templateAdapter;
    /**
     * Strip position of the highlighted label; it starts at 0, so the first label is highlighted
     * before any scroll.
     */
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_shop_template;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        templateRecyclerView = view.findViewById(ResourceIds2.template_recycler_view);
        int dp8 = DensityUtil.dp2px(activity, 8);
        templateRecyclerView.addItemDecoration(new SpaceItemDecoration(dp8));
        templateLayoutManager = new GridLayoutManager(activity, 4);
        templateLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions that isIndexPosition reports as group headers take all 4 spans and so
                // sit on their own row; templates take one span each, four to a row.
                if (groupAdapter.isIndexPosition(position)) {
                    return 4;
                }
                return 1;
            }
        });
        templateRecyclerView.setLayoutManager(templateLayoutManager);
        groupAdapter = new TemplateAdapter(activity);
        templateRecyclerView.setAdapter(groupAdapter);

        groupRecyclerView = view.findViewById(ResourceIds2.group_recycler_view);
        groupRecyclerView.addItemDecoration(new SpaceItemDecoration2(dp8, true, false, dp8, dp8));
        groupLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        groupRecyclerView.setLayoutManager(groupLayoutManager);
        templateAdapter = new TemplateGroupAdapter();
        groupRecyclerView.setAdapter(templateAdapter);

        templateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = templateLayoutManager.findFirstVisibleItemPosition();
                // The grid's group numbers run one above the strip's positions: if the first
                // visible item belongs to group 3, label position 2, whose text is "3", becomes
                // selected.
                int index = groupAdapter.getGroupIndex(firstVisibleItemPosition) - 1;
                // Acting only on a change keeps the strip from being rebound and re-scrolled on
                // every scroll step inside the same group.
                if (selectedIndex != index) {
                    selectedIndex = index;
                    templateAdapter.notifyCheckChanged();
                    groupLayoutManager.smoothScrollToPosition(groupRecyclerView, new RecyclerView.State(), selectedIndex);
                }
            }
        });
        // Starts the template load once the grid and strip are wired, so onPostExecute finds
        // groupAdapter already set.
        loadData();
    }

    @Override
    protected Object doInBackground(Object arg) {
        return TemplateHelper.get().getAllTemplates();
    }

    @Override
    protected void onPostExecute(Object arg, Object result) {
        groupAdapter.setTemplates((List) result);
    }

    /**
     * groupIndex uses the grid's numbering, that is strip position plus one. The group's first row
     * is scrolled to the top with no offset; if it is already the first visible item nothing
     * moves.
     */
    public void scrollToTemplateGroup(int groupIndex) {
        int firstPosition = templateLayoutManager.findFirstVisibleItemPosition();
        int position = groupAdapter.getItemIndexStart(groupIndex);
        if (firstPosition == position) {
            return;
        }
        templateLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    public class TemplateGroupAdapter extends RecyclerView.Adapter<CollageTemplateFragment.TemplateViewHolder> {

        @Override
        public int getItemCount() {
            // The strip always holds 18 labels, whatever the loaded template list contains.
            return 18;
        }

        @Override
        public CollageTemplateFragment.TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CollageTemplateFragment.TemplateViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_template_group, parent, false));
        }

        private void notifyCheckChanged() {
            // The "check" payload sends every label through the three-argument onBindViewHolder,
            // so only the selected state is refreshed and the text is not set again.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public void onBindViewHolder(CollageTemplateFragment.TemplateViewHolder holder, int position) {
            bindTemplate(holder, position);
        }

        @Override
        public void onBindViewHolder(CollageTemplateFragment.TemplateViewHolder holder, int position, List payloads) {
            bindTemplatePayload(holder, position, payloads);
        }

        public void bindTemplate(CollageTemplateFragment.TemplateViewHolder templateHolder, int position) {
            templateHolder.bind(position);
        }

        public void bindTemplatePayload(CollageTemplateFragment.TemplateViewHolder templateHolder, int position, List payload) {
            // An empty payload means a full bind; the base version passes it on to the
            // two-argument onBindViewHolder, which calls bind.
            if (payload.isEmpty()) {
                super.onBindViewHolder(templateHolder, position, payload);
                return;
            }
            templateHolder.updateSelected(position);
        }
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView label;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ResourceIds2.title);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Labels are numbered from 1: position 0 is formatted with template_group_name and
            // "1".
            int pos = position + 1;
            label.setText(((BaseActivity) activity).getString(ResourceIds3.template_group_name, String.valueOf(pos)));
            updateSelected(position);
        }

        public void updateSelected(int position) {
            label.setSelected(selectedIndex == position);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // The tapped position becomes the selection, the labels redraw their check state, and
            // the grid is asked for group selectedIndex + 1 because its numbering starts one above
            // the strip's.
            selectedIndex = pos;
            templateAdapter.notifyCheckChanged();
            scrollToTemplateGroup(selectedIndex + 1);
            groupLayoutManager.smoothScrollToPosition(groupRecyclerView, new RecyclerView.State(), selectedIndex);
        }
    }
}
