package com.eldavik.free.videodownloader.pro.ui.main.search;

import static com.eldavik.free.videodownloader.pro.ui.main.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.eldavik.free.videodownloader.pro.ViewIds;
import com.eldavik.free.videodownloader.pro.ui.main.MainScreens;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void freshDatabase() {
        // Each test starts with an empty database, so the history rows checked below come only
        // from this test.
        MainScreens.freshDatabase();
    }

    private static String submit(String text) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = activity.findViewById(ViewIds.tvContent);
        field.setText(text);
        // Sends the Enter key release to the field. The activity must answer RESULT_OK with the
        // resulting url in "intent_content".
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("intent_content");
    }

    @Test
    public void addressBarTurnsTextIntoAUrlOrASearchUrlAndKeepsItsHistory() {
        assertEquals("https://example.com", submit("example.com"));
        assertEquals("https://www.google.com/search?q=funny+cats", submit("funny cats"));

        // A second activity reads the history back. The rows fill in asynchronously and show the
        // typed text, not the url.
        SearchActivity next = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView records = next.findViewById(ViewIds.recyclerRecord);
        waitFor(() -> MainScreens.rowShowing(records, ViewIds.tvTitle, "example.com") != null
                && MainScreens.rowShowing(records, ViewIds.tvTitle, "funny cats") != null);
    }
}
