package com.eldavik.free.videodownloader.pro.ui.main.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.eldavik.free.videodownloader.pro.R;
import com.eldavik.free.videodownloader.pro.ViewIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void eachGuideOpensOnItsFirstPageAndClosesAfterItsLast() {
        // Guide 0 and guide 1 are each identified by the text of their first page.
        assertGuide(0, R.string.guide_download_1);
        assertGuide(1, R.string.guide_twitter_1);
    }

    private void assertGuide(int guide, int firstPage) {
        Application app = RuntimeEnvironment.getApplication();
        // start only needs a calling activity. Its shadow captures the intent instead of launching
        // it, and that intent then builds GuideActivity.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        GuideActivity.Companion.start(settings, guide);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();

        assertEquals(app.getString(firstPage), ((TextView) activity.findViewById(ViewIds.guide_txt_tv)).getText().toString());
        ViewPager pager = activity.findViewById(ViewIds.viewPager);
        // Clicking next once per page means the click on the last page has to finish the activity.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            activity.findViewById(ViewIds.guide_nextPage_tv).performClick();
        }
        assertTrue(activity.isFinishing());
    }
}
