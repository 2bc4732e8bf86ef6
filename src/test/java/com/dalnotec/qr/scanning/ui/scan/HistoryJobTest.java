/*
 * Tests TxtHistoryActivitySI over history stored through ScanResultUtilsSI.INSTANCE. It covers the
 * list with a picture in the first row, edit mode with check boxes and a selected count, and
 * deletion through a confirm dialog that removes entries and their exported text files. It also
 * covers opening an entry in TxtDetailActivitySI. store() seeds ids 1 to 3, each with an empty
 * export file, so file removal can be checked per id. check() and delete() drive edit mode and the
 * dialog, and until() waits on image loading and list updates.
 */
package com.dalnotec.qr.scanning.ui.scan;

import static com.dalnotec.qr.scanning.ui.scan.TextRecognitionJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnotec.qr.scanning.R;
import com.dalnotec.qr.scanning.bean.HistoryBeanSI;
import com.dalnotec.qr.scanning.ui.MainActivity;
import com.dalnotec.qr.scanning.util.ScanResultUtilsSI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.HostRunner;

@RunWith(HostRunner.class)
public class HistoryJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Three stored scans, the first with a picture, each exported to its "<id>-<app_name>.txt". */
    private void store() throws Exception {
        // Only id 1 gets a picture, taken from the test resources; the other entries have a null
        // image URL.
        for (int id = 1; id <= 3; id++) {
            HistoryBeanSI bean = new HistoryBeanSI();
            bean.setId(id);
            bean.setResult("text " + id);
            bean.setTime("2024/05/0" + id + " 10:00");
            bean.setImageUrl(id == 1 ? resource("/ocr-text.png") : null);
            bean.setSelected(false);
            ScanResultUtilsSI.INSTANCE.insertHistory(bean);
            // createNewFile returns false if the file already exists, so a leftover file also
            // fails the assert.
            assertTrue(exported(id).createNewFile());
        }
    }

    /**
     * Export file name in the app files directory, for example id 2 gives "2-" followed by the
     * app_name string and ".txt".
     */
    private File exported(int id) {
        return new File(app.getFilesDir(), id + "-" + app.getString(R.string.app_name) + ".txt");
    }

    /**
     * index is a child position among the laid-out rows, not an adapter position.
     */
    private static View row(TxtHistoryActivitySI screen, int index, int id) {
        return ((RecyclerView) screen.findViewById(R.id.rcv_history)).getChildAt(index).findViewById(id);
    }

    /** Enters edit mode and clicks the check boxes of the given rows. */
    private static void check(TxtHistoryActivitySI screen, int... rows) throws Exception {
        // Edit mode is entered only while the bottom bar is hidden, so a repeated call stays in
        // edit mode and toggles more boxes instead of leaving it.
        if (screen.findViewById(R.id.rl_bottom).getVisibility() != View.VISIBLE) screen.findViewById(R.id.tv_edit).performClick();
        // Waits until the rebound rows show their check boxes.
        assertTrue(until(() -> row(screen, 0, R.id.cb_gouxuan_history).getVisibility() == View.VISIBLE));
        // Each click toggles that row's box, so clicking a checked row unchecks it.
        for (int i : rows) row(screen, i, R.id.cb_gouxuan_history).performClick();
    }

    private static void delete(TxtHistoryActivitySI screen, boolean sure) {
        screen.findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both buttons must dismiss the dialog.
        dialog.findViewById(sure ? R.id.tv_history_sure : R.id.tv_history_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    private static int size() {
        return ScanResultUtilsSI.INSTANCE.getHistoryList().size();
    }

    @Test
    public void homeButtonListsEditsDeletesAndOpensEntries() throws Exception {
        store();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_home4).performClick();
        TxtHistoryActivitySI screen = Robolectric.buildActivity(TxtHistoryActivitySI.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rcv_history);
        // Waits for the first row's picture to load before counting rows.
        assertTrue(until(() -> ((ImageView) row(screen, 0, R.id.iv_image)).getDrawable() != null));
        assertEquals(3, grid.getChildCount());
        assertEquals("2024/05/02 10:00", ((android.widget.TextView) row(screen, 1, R.id.tv_time)).getText().toString());

        // Checking row 1 (id 2) changes the edit label and sets the count to 1.
        check(screen, 1);
        assertEquals("取消", text(screen, R.id.tv_edit));
        assertEquals("已选择(1)", text(screen, R.id.tv_select_num));
        // Deleting id 2 leaves ids 1 and 3, with id 3 now at index 1, and removes only file 2.
        delete(screen, true);
        assertEquals(2, size());
        assertEquals(3, ScanResultUtilsSI.INSTANCE.getHistoryList().get(1).getId());
        assertTrue(exported(1).exists() && !exported(2).exists() && exported(3).exists());
        assertTrue(until(() -> grid.getChildCount() == 2));
        // The holder at position 0 shows id 1's picture; binding it to position 1 (id 3, no
        // picture) must clear the image, and binding it back restores position 0.
        RecyclerView.ViewHolder recycled = grid.findViewHolderForAdapterPosition(0);
        ImageView picture = recycled.itemView.findViewById(R.id.iv_image);
        assertTrue(until(() -> picture.getDrawable() != null));
        grid.getAdapter().bindViewHolder(recycled, 1); // the row reused for an entry without a picture shows none
        assertNull(picture.getDrawable());
        grid.getAdapter().bindViewHolder(recycled, 0);

        // Clicking the first row opens the detail screen with that entry's text and picture.
        grid.getChildAt(0).performClick();
        TxtDetailActivitySI detail = Robolectric.buildActivity(TxtDetailActivitySI.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("text 1", text(detail, R.id.et_scan_content));
        assertTrue(until(() -> ((ImageView) detail.findViewById(R.id.iv_scan_result)).getDrawable() != null));
    }

    @Test
    public void emptyStateSelectionCountsCancelAndDeleteAll() throws Exception {
        // With nothing stored, the empty view shows and the edit button is hidden.
        TxtHistoryActivitySI empty = Robolectric.buildActivity(TxtHistoryActivitySI.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_no_history).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_edit).getVisibility());

        store();
        TxtHistoryActivitySI screen = Robolectric.buildActivity(TxtHistoryActivitySI.class).setup().get();
        // Selecting all three switches the tv_all label; unchecking row 0 gives 2 and restores it.
        check(screen, 0, 1, 2);
        assertEquals("已选择(3)", text(screen, R.id.tv_select_num));
        assertEquals("反选", text(screen, R.id.tv_all));
        check(screen, 0);
        assertEquals("已选择(2)", text(screen, R.id.tv_select_num));
        assertEquals("全选", text(screen, R.id.tv_all));
        // Unchecking the remaining two gives 0 and disables delete.
        check(screen, 1, 2);
        assertEquals("已选择(0)", text(screen, R.id.tv_select_num));
        assertFalse(screen.findViewById(R.id.tv_delete).isEnabled());

        // tv_all toggles: the first click selects all, the second clears all.
        screen.findViewById(R.id.tv_all).performClick();
        assertEquals("已选择(3)", text(screen, R.id.tv_select_num));
        screen.findViewById(R.id.tv_all).performClick();
        assertEquals("已选择(0)", text(screen, R.id.tv_select_num));
        assertFalse(screen.findViewById(R.id.tv_delete).isEnabled());
        // After selecting all again, cancel keeps all 3 entries, while confirm removes every entry
        // and all three files and brings back the empty view.
        screen.findViewById(R.id.tv_all).performClick();
        delete(screen, false);
        assertEquals(3, size());
        delete(screen, true);
        assertEquals(0, size());
        assertFalse(exported(1).exists() || exported(2).exists() || exported(3).exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_history).getVisibility());
    }
}
