/*
 * Shows the stored scan history as a three-column grid, with an edit mode where rows are ticked
 * and then deleted together with their saved text files. initData calls init, which reads the
 * history store and either shows the list or the empty view; dealData copies the store into
 * mHistoryList and binds the adapter. The select-all toggle, the per-row checkbox listener and
 * deleteHistory all read and write the selected flag on the beans in mHistoryList, and
 * isAllSelected decides which delete path runs. After any deletion init runs again to rebuild the
 * list from the store.
 */
package com.dalnotec.qr.scanning.ui.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnotec.qr.scanning.R;
import com.dalnotec.qr.scanning.adapter.HistoryAdapterSI;
import com.dalnotec.qr.scanning.bean.HistoryBeanSI;
import com.dalnotec.qr.scanning.dialog.DeleteHistoryDialogSI;
import com.dalnotec.qr.scanning.ui.base.BaseActivitySI;
import com.dalnotec.qr.scanning.util.ScanResultUtilsSI;
import com.dalnotec.qr.scanning.util.StatusBarUtilSI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TxtHistoryActivitySI extends BaseActivitySI {
    /**
     * Created on the first dealData call and kept after that, so later refreshes only notify it.
     */
    private HistoryAdapterSI mAdapter;
    /**
     * Set by the select-all toggle and recomputed by each checkbox click; true makes deleteHistory
     * wipe the whole files directory instead of deleting per item.
     */
    private boolean isAllSelected;
    /**
     * True means the next tap on tv_edit enters edit mode; each tap flips it.
     */
    private boolean canEdit = true;
    /**
     * The same list instance is handed to the adapter, so it must be cleared and refilled in
     * place, never replaced, or the adapter would keep showing the old list.
     */
    private List<HistoryBeanSI> mHistoryList = new ArrayList<>();

    private final void init() {
        // The store is checked rather than mHistoryList, so after a deletion the view state
        // follows what actually remains stored.
        if (ScanResultUtilsSI.INSTANCE.getHistoryList().size() > 0) {
            this.findViewById(R.id.tv_edit).setVisibility(View.VISIBLE);
            this.findViewById(R.id.rl_history).setVisibility(View.VISIBLE);
            this.findViewById(R.id.ll_no_history).setVisibility(View.GONE);
            this.dealData();
        } else {
            this.findViewById(R.id.tv_edit).setVisibility(View.GONE);
            this.findViewById(R.id.rl_history).setVisibility(View.GONE);
            this.findViewById(R.id.ll_no_history).setVisibility(View.VISIBLE);
        }

    }






    private final void dealData() {
        // Refills from the store each time, so rows removed in toDelete disappear once init runs
        // again.
        this.mHistoryList.clear();
        this.mHistoryList.addAll(ScanResultUtilsSI.INSTANCE.getHistoryList());
        if (this.mAdapter == null) {
            this.mAdapter = new HistoryAdapterSI(this,this.mHistoryList);
            this.mAdapter.setOnItemClickListener((view, i)->{
                // The position i indexes mHistoryList, which is the list the adapter shows, so the
                // clicked row and the opened entry match.
                TxtDetailActivitySI.Companion.actionStart(this, 1, this.mHistoryList.get(i));
            });
            ((RecyclerView)this.findViewById(R.id.rcv_history)).setAdapter(this.mAdapter);
        } else {
            // The adapter already holds mHistoryList, so a notify is enough after the in-place
            // refill.
            this.mAdapter.notifyDataSetChanged();
        }


        if (this.mAdapter != null) {
            // Installed again on every dealData call, replacing the previous listener.
            this.mAdapter.setOnCheckBoxClickListener(new HistoryAdapterSI.OnCheckBoxClickListener() {
                @Override
                public void onItemClick(int id, CheckBox checkbox) {
                    String selectedIds = "";
                    Log.e("historyIds", "" + id);
                    // Starts true and is cleared by any unselected bean; with an empty list it
                    // stays true.
                    TxtHistoryActivitySI.this.isAllSelected = true;
                    boolean isSwitch = false;
                    Iterator<HistoryBeanSI> iterator = TxtHistoryActivitySI.this.mHistoryList.iterator();

                    // Worked example: three beans with two selected leave isAllSelected false,
                    // isSwitch true and selectedIds holding two comma-joined entries, so the count
                    // shows 已选择(2).
                    while(iterator.hasNext()) {
                        HistoryBeanSI historyBean = iterator.next();
                        Boolean selected = historyBean.isSelected();
                        if (selected) {
                            isSwitch = true;
                            if (TextUtils.isEmpty(selectedIds)) {
                                selectedIds = selectedIds + id;
                                Log.e("historyIds111", selectedIds);
                            } else {
                                selectedIds = selectedIds + "," + id;
                                Log.e("goodsIds222", selectedIds);
                            }
                        } else {
                            TxtHistoryActivitySI.this.isAllSelected = false;
                        }
                    }

                    // Keeps the tv_all label in step with whether every bean is now selected.
                    if (TxtHistoryActivitySI.this.isAllSelected) {
                        ((TextView)TxtHistoryActivitySI.this.findViewById(R.id.tv_all)).setText("反选");
                    } else {
                        ((TextView)TxtHistoryActivitySI.this.findViewById(R.id.tv_all)).setText("全选");
                    }

                    // Delete is enabled only while at least one bean is selected.
                    TxtHistoryActivitySI.this.findViewById(R.id.tv_delete).setEnabled(isSwitch);
                    // The shown count is the number of comma-separated entries, one per selected
                    // bean.
                    if (!TextUtils.isEmpty(selectedIds)) {
                        ((TextView)TxtHistoryActivitySI.this.findViewById(R.id.tv_select_num)).setText("已选择(" + TextUtils.split(selectedIds, ",").length + ")");
                    } else {
                        ((TextView)TxtHistoryActivitySI.this.findViewById(R.id.tv_select_num)).setText("已选择(0)");
                    }
                }
            });
        }

    }

    /**
     * Only refreshes once dealData has created the adapter; before that it does nothing.
     */
    public final void getNotifi() {
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }

    }



    /**
     * Does nothing before the adapter exists, so the flag reaches it only after data has loaded.
     */
    public final void setCanEdit(boolean canEdit) {
        if (this.mAdapter != null) {
            this.mAdapter.setCanEdit(canEdit);
        }

    }

    @Override
    public int setLayoutId() {
        return com.dalnotec.qr.code.scanning.expert.R.layout.activity_txt_history_sr;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtilSI.INSTANCE.setPaddingSmart(this, this.findViewById(R.id.rl_history_top));
        ((RecyclerView)this.findViewById(R.id.rcv_history)).setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        this.findViewById(R.id.iv_back).setOnClickListener((view)->{
            TxtHistoryActivitySI.this.finish();
        });
        // The branch runs on the old canEdit value, then the flipped value is passed to the
        // adapter and the grid is redrawn.
        this.findViewById(R.id.tv_edit).setOnClickListener((view)->{
            if (TxtHistoryActivitySI.this.canEdit) {
                TxtHistoryActivitySI.this.getEdit();
            } else {
                TxtHistoryActivitySI.this.getComplete();
            }

            TxtHistoryActivitySI.this.canEdit = !TxtHistoryActivitySI.this.canEdit;
            TxtHistoryActivitySI.this.setCanEdit(TxtHistoryActivitySI.this.canEdit);
            TxtHistoryActivitySI.this.getNotifi();
        });
        // The flag is flipped before getSelectall so the new state is what gets applied to every
        // bean.
        this.findViewById(R.id.tv_all).setOnClickListener((view)-> {
            TxtHistoryActivitySI.this.isAllSelected = !TxtHistoryActivitySI.this.isAllSelected;
            TxtHistoryActivitySI.this.getSelectall();
        });
        // Nothing is deleted unless the dialog's sure callback fires.
        this.findViewById(R.id.tv_delete).setOnClickListener((view)-> {
            DeleteHistoryDialogSI deleteDialog = new DeleteHistoryDialogSI(TxtHistoryActivitySI.this);
            deleteDialog.setOnSelectButtonListener(new DeleteHistoryDialogSI.OnSelectButtonListener() {
                @Override
                public void sure() {
                    TxtHistoryActivitySI.this.deleteHistory();
                }
            });
            deleteDialog.show();
        });
    }

    /**
     * Leaves edit mode: restores the 编辑 label and hides the bottom bar.
     */
    private final void getComplete() {
        ((TextView)this.findViewById(R.id.tv_edit)).setText("编辑");
        this.findViewById(R.id.rl_bottom).setVisibility(View.GONE);
    }

    private final void getEdit() {
        ((TextView)this.findViewById(R.id.tv_edit)).setText("取消");
        this.findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
    }

    /**
     * Applies isAllSelected to the labels, the count, the delete button and every bean's selected
     * flag, then redraws; the count uses the list size, for example five rows give 已选择(5).
     */
    private final void getSelectall() {
        Log.e("全选", String.valueOf(this.isAllSelected));
        if (this.isAllSelected) {
            ((TextView)this.findViewById(R.id.tv_all)).setText("反选");
            if (!this.mHistoryList.isEmpty()) {
                ((TextView)this.findViewById(R.id.tv_select_num)).setText("已选择(" + this.mHistoryList.size() + ")");
            } else {
                ((TextView)this.findViewById(R.id.tv_select_num)).setText("已选择(0)");
            }

            this.findViewById(R.id.tv_delete).setEnabled(true);
        } else {
            ((TextView)this.findViewById(R.id.tv_all)).setText("全选");
            ((TextView)this.findViewById(R.id.tv_select_num)).setText("已选择(0)");
            this.findViewById(R.id.tv_delete).setEnabled(false);
        }

        // Without this loop the labels would change but the checkboxes and deleteHistory would
        // still see the old selections.
        Iterator<HistoryBeanSI> iterator = this.mHistoryList.iterator();

        while(iterator.hasNext()) {
            HistoryBeanSI historyBean = iterator.next();
            historyBean.setSelected(this.isAllSelected);
        }

        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Resets the bottom bar to the nothing-selected state; it does not change isAllSelected or the
     * beans' flags.
     */
    private final void updateBottomSatus() {
        ((TextView)this.findViewById(R.id.tv_all)).setText("全选");
        ((TextView)this.findViewById(R.id.tv_select_num)).setText("已选择(0)");
        this.findViewById(R.id.tv_delete).setEnabled(false);
    }

    /**
     * Runs from the delete dialog's confirm button; the path it takes depends on isAllSelected,
     * not on counting the selected beans.
     */
    final void deleteHistory() {
        String historyIds = "";

        String historyId;
        // With an empty list neither branch does anything.
        if (this.isAllSelected) {
            if (this.mHistoryList.size() > 0) {
                Iterator<HistoryBeanSI> iterator = this.mHistoryList.iterator();

                while (iterator.hasNext()) {
                    HistoryBeanSI historyBean = iterator.next();
                    historyId = String.valueOf(historyBean.getId());
                    historyIds = historyIds + historyId + ",";
                }

                // Deleting everything removes the whole files directory at once
                boolean deleted = FileUtilSI.DeleteFolder(this.getFilesDir().getPath());
                Log.e("file path delete all", this.getFilesDir().getPath());
                // The store is cleared and the view rebuilt only when the directory delete reports
                // success; on failure the list and bottom bar stay as they were.
                if (deleted) {
                    this.updateBottomSatus();
                    ScanResultUtilsSI.INSTANCE.clearHistory();
                    this.init();
                }
            }
        } else if (this.mHistoryList.size() > 0) {
            Iterator<HistoryBeanSI> iterator = this.mHistoryList.iterator();

            while(iterator.hasNext()) {
                HistoryBeanSI historyBean = iterator.next();
                Boolean isSelected = historyBean.isSelected();
                if (isSelected) {
                    historyId = String.valueOf(historyBean.getId());
                    historyIds = historyIds + historyId + ",";
                }
            }

            // The bar is reset before toDelete so it no longer shows the old count once the rows
            // are gone.
            this.updateBottomSatus();
            this.toDelete(historyIds);
        }

    }

    /**
     * An empty string means nothing was selected, so no file or history entry is touched and init
     * is not called.
     */
    private final void toDelete(String historyIds) {
        if (!TextUtils.isEmpty(historyIds)) {
            // The trailing comma yields an empty last element, which the isEmpty check in the loop
            // skips.
            String[] idList = TextUtils.split(historyIds, ",");

            for (String id : idList) {
                if (!TextUtils.isEmpty(id)) {
                    // Each entry's file sits in the files directory named id, a hyphen, the
                    // app_name string and .txt; the matching history entry is then removed from
                    // the store by id.
                    FileUtilSI.DeleteFolder(TxtHistoryActivitySI.this.getFilesDir().getPath() + "/" + id + "-" + TxtHistoryActivitySI.this.getResources().getString(com.igexin.push.R.string.app_name) + ".txt");
                    ScanResultUtilsSI.INSTANCE.deleteHistory(ScanResultUtilsSI.INSTANCE.findHistoryById(id));
                }
            }

            // Rebuilds the list from the trimmed store, and switches to the empty view if nothing
            // is left.
            this.init();
        }
    }

    @Override
    public void initData() {
        // Loads the history once the view setup has been done.
        init();
    }
}
