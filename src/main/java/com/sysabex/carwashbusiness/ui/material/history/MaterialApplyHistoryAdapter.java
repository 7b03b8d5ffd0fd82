/*
 * Shows a paged list of material apply records in a RecyclerView, with footer rows that show the
 * paging network state. PagedListAdapter receives pages through submitList and uses DIFF_CALLBACK
 * to work out changes. getItemViewType picks a layout id per item, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it. The networkState field is shared between
 * setNetworkState and footer binding, and ItemViewHolder rebuilds its spec rows and detail rows
 * from scratch on every bind.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import android.arch.paging.PagedListAdapter;
import android.graphics.Color;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.MaterialSpec;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.ui.components.NetworkStateViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class MaterialApplyHistoryAdapter extends PagedListAdapter<Material, RecyclerView.ViewHolder> {

        public static final Companion Companion = new Companion();

        private NetworkState networkState;

        /**
         * Two materials are the same item when their ids match, and unchanged when equals holds,
         * so the same id with unequal contents is reported as an update of one row rather than a
         * removal plus an insertion.
         */
        private static final DiffUtil.ItemCallback<Material> DIFF_CALLBACK = new DiffUtil.ItemCallback<Material>() {
            @Override
            public boolean areContentsTheSame(Material oldItem, Material newItem) {
                return isSameContent(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(Material oldItem, Material newItem) {
                return isSameItem(oldItem, newItem);
            }

            public boolean isSameItem(Material p0, Material p1) {
                return p0.getId() == p1.getId();
            }

            public boolean isSameContent(Material p0, Material p1) {
                return Objects.equals(p0, p1);
            }
        };

        public MaterialApplyHistoryAdapter() {
            super(DIFF_CALLBACK);
        }

        /**
         * Stores the state used by footer rows and redraws only the last adapter position, which
         * assumes the footer row sits at the end of the list.
         */
        public final void setNetworkState(NetworkState newNetworkState) {
            networkState = newNetworkState;
            notifyItemChanged(getItemCount() - 1);
        }

        @Override
        public int getItemViewType(int position) {
            Material material = getItem(position);
            // Layout resource ids double as view types; a null item, such as a placeholder not yet
            // loaded, falls through to the normal record layout.
            return material != null && material.getFooter() ? R.layout.page_footer_lyt : R.layout.item_material_apply_history;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            switch (itemViewType){
                case R.layout.item_material_apply_history:
                    ((ItemViewHolder)holder).bind(getItem(position));
                    break;
                case R.layout.page_footer_lyt:
                    ((NetworkStateViewHolder)holder).bind(networkState,"没有更多的物料申请记录了");
                    break;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case R.layout.item_material_apply_history:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_apply_history, parent, false);
                    return new ItemViewHolder(view);
                // Any view type other than the record layout gets a network-state footer holder.
                default:
                    View stateLytView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_footer_lyt, parent, false);
                    return new NetworkStateViewHolder(stateLytView);
            }

        }

        public static final class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View view) {
                super(view);
            }

        /**
         * Holders are recycled, so both containers are cleared before rows are added; otherwise
         * rows from an earlier item would pile up.
         */
        public final void bind(Material materialItem) {
                ((LinearLayout) itemView.findViewById(R.id.specInfoContainer)).removeAllViews();

                if (materialItem != null) {

                    List<MaterialSpec> goodsApplyDetailList = materialItem.getGoodsApplyDetailList();
                    if (goodsApplyDetailList != null) {

                        for (MaterialSpec spec : goodsApplyDetailList) {
                            View specView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_material_spec_history, (LinearLayout) itemView.findViewById(R.id.specInfoContainer), false);
                            ((AppCompatTextView) specView.findViewById(R.id.nameTv)).setText(spec.getSpecName());
                            ((AppCompatTextView) specView.findViewById(R.id.countTv)).setText(String.valueOf(spec.getCount()));
                            ((LinearLayout) itemView.findViewById(R.id.specInfoContainer)).addView(specView);
                        }
                    }
                }

                // Create time shows date and time, receive time only the date, both with Chinese
                // locale in the device's default time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                // With a null item the time rows show the current time instead of record data.
                long createTime = materialItem != null ? materialItem.getCreateTime(): System.currentTimeMillis();
                String createTimeText = dateTimeFormat.format(createTime);
                long receiveTime = materialItem != null ? materialItem.getReceiveTime(): System.currentTimeMillis();
                String receiveTimeText = dateFormat.format(receiveTime);
                // These values line up index for index with keys below; a missing check info falls
                // back to a fixed placeholder text.
                String[] values = new String[]{materialItem != null ? materialItem.getOrderId() : null,
                        createTimeText, receiveTimeText,
                        materialItem != null ? materialItem.getAddressName() : null,
                        materialItem != null && materialItem.getCheckInfo() != null ? materialItem.getCheckInfo() : "暂无"};
                ((LinearLayout) itemView.findViewById(R.id.detailInfoContainer)).removeAllViews();
                String[] keys = new String[]{"申领单号：", "创建时间：", "领取时间：", "领取地点：", "失败原因：", };

                int index = 0;
                for (String key : keys) {
                    // the last row (failure reason) is only shown for status "2"
                    if ((index != keys.length - 1) || Objects.equals(materialItem != null ? materialItem.getStatus() : null, "2")) {
                        TextView textView = new TextView(itemView.getContext());
                        textView.setText(key + values[index]);
                        textView.setTextSize(16f);
                        textView.setTextColor(Color.parseColor("#222222"));
                        ((LinearLayout) itemView.findViewById(R.id.detailInfoContainer)).addView(textView);
                    }
                    // index advances even for a skipped row, so keys and values stay aligned.
                    ++index;
                }

            }
        }

        public static final class Companion {
            private Companion() {
            }
        }

}
