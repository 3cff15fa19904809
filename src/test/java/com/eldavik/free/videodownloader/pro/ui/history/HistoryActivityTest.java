package com.eldavik.free.videodownloader.pro.ui.history;

import static com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens.dbRun;
import static com.eldavik.free.videodownloader.pro.ui.download.DownloadScreens.db;
import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.eldavik.free.videodownloader.pro.R;
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean;
import com.eldavik.free.videodownloader.pro.data.repository.ItemRepository;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * The title is also the url path, so each visit's url is different.
     */
    private static HistoryBean visit(String title, long time) {
        return new HistoryBean("http://127.0.0.1/" + title, title, "", time, 1, 1);
    }

    /**
     * Sends a real down and up pair at the row's centre, so the list's own gesture handling sees
     * it. A 1000 ms hold counts as a long press and a 50 ms hold as a tap.
     */
    private static void touch(RecyclerView list, int position, boolean longPress) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // idleFor advances the main looper's clock, which fires the long-press timer during a long
        // hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 1000 : 50));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the view type of every adapter position, including positions with no laid-out row.
     */
    private static List<Integer> types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        return types;
    }

    @Test
    public void historyIsGroupedByDayAndASelectionIsDeleted() {
        ItemRepository repo = ItemRepository.Companion.getInstance();
        dbRun(repo::clear);
        long now = System.currentTimeMillis();
        // a and b are from today. c is two days older, so it falls into a separate day group.
        dbRun(() -> repo.insertAll(new ArrayList<>(Arrays.asList(
                visit("a", now), visit("b", now - 1), visit("c", now - 2 * 24 * 3600 * 1000L)))));

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvHistory);
        // Two day headers plus three visits make five rows.
        waitFor(() -> list.getChildCount() == 5);
        // 0 is a day header and 1 is a visit: the header, two visits from today, then the older
        // header and c.
        assertEquals(Arrays.asList(0, 1, 1, 0, 1), types(list));

        // a long press starts the selection, a tap adds to it without opening the page
        touch(list, 1, true);
        touch(list, 4, false);
        // A tap while selecting must not open the page, which would finish this screen.
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuHistoryDelete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // c's day is left empty, so its header goes too. Only one header and b remain, which shows
        // that row 1 held a.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList(0, 1), types(list));
        List<HistoryBean> left = db(repo::getAllSnapshot);
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).getTitle());

        // with nothing selected, the row's more icon opens its menu and a tap opens its page
        list.getChildAt(1).findViewById(R.id.ivHistoryMore).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        list.getChildAt(1).performClick();
        // Opening a page finishes the history screen.
        assertTrue(activity.isFinishing());
    }
}
