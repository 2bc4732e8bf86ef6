/*
 * Shows history entries in a RecyclerView, each row with a time, an image loaded through Glide and
 * a checkbox. The adapter reads the caller's list directly, so the caller must notify the adapter
 * after changing that list. A single canEdit flag sets checkbox visibility for every row at bind
 * time. A checkbox tap writes the new state back into the entry and then reports the entry id to
 * the checkbox listener.
 */
package com.dalnotec.qr.scanning.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnotec.qr.code.scanning.expert.R;
import com.dalnotec.qr.scanning.bean.HistoryBeanSI;

import java.util.List;

import com.bumptech.glide.Glide;

public class HistoryAdapterSI extends RecyclerView.Adapter {

    /**
     * When true, the checkboxes are hidden; when false, they are shown (see onBindViewHolder).
     */
    private boolean canEdit = true;//是否可以编辑
    /**
     * Shared by reference with the caller; its order and size define the adapter positions.
     */
    public List<HistoryBeanSI> mHistoryList;
    public Context context;
    private OnCheckBoxClickListener mOnCheckBoxClickListener;

    //点击事件监听
    public interface OnCheckBoxClickListener {
        void onItemClick(int id, CheckBox checkBox);
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
        this.mOnCheckBoxClickListener = onCheckBoxClickListener;
    }

    //点击事件监听
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public HistoryAdapterSI(Context context, List<HistoryBeanSI> mHistoryList) {
        this.context = context;
        this.mHistoryList = mHistoryList;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the adapter was built with a null list, because the
        // constructor does not check it.
        return mHistoryList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        HistoryHolder historyHolder = (HistoryHolder) holder;//转化viewholder
        HistoryBeanSI historyBean = mHistoryList.get(position);
        // The row click listener is attached only if one is already set at bind time. The position
        // is captured at bind time too, so it stays correct only while rows are rebound after the
        // list changes.
        if (mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }

        //判断是否可以编辑
        if (canEdit) {
            // 隐藏多选框
            historyHolder.cb_gouxuan_history.setVisibility(View.GONE);
        } else {
            // 显示多选框
            historyHolder.cb_gouxuan_history.setVisibility(View.VISIBLE);
        }

        historyHolder.tv_time.setText(historyBean.getTime());
        if (!TextUtils.isEmpty(historyBean.getImageUrl())){
            Glide.with(context)
                    .load(historyBean.getImageUrl())
                    .into(historyHolder.iv_image);
        } else {
            // A recycled row may still hold, or be loading, the previous entry's image.
            Glide.with(context).clear(historyHolder.iv_image);
        }
        // 根据当前条目是否选中,state显示默认&选中图片
        historyHolder.cb_gouxuan_history.setChecked(historyBean.isSelected());
        //设置条目选中监听
        historyHolder.cb_gouxuan_history.setOnClickListener(new View.OnClickListener() {
            // By the time this runs, the CheckBox has already toggled itself, so isChecked()
            // returns the new state that is copied into the entry.
            @Override
            public void onClick(View view) {
                //设置当前条目状态(选中 or 未选中)
                historyBean.setSelected(historyHolder.cb_gouxuan_history.isChecked());
                //设置选中事件
                if (mOnCheckBoxClickListener != null) {
                    // The listener receives the entry id rather than the adapter position, plus
                    // the checkbox so it can read the current state.
                    mOnCheckBoxClickListener.onItemClick(historyBean.getId(),historyHolder.cb_gouxuan_history);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // still passed so layout params apply.
        return new HistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_history_sr,parent,false));
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class HistoryHolder extends RecyclerView.ViewHolder {
        public ImageView iv_image;
        public TextView tv_time;
        public CheckBox cb_gouxuan_history;

        public HistoryHolder(View itemView) {
            super(itemView);
            cb_gouxuan_history = itemView.findViewById(R.id.cb_gouxuan_history);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }



    //是否可编辑
    public void setCanEdit(boolean edit) {
        // Only stores the flag; already visible rows change only after the caller triggers a
        // rebind, for example with notifyDataSetChanged.
        this.canEdit = edit;
    }

}
