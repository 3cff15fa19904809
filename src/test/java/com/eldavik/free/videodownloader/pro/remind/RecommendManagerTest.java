package com.eldavik.free.videodownloader.pro.remind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.eldavik.free.videodownloader.pro.data.DatabaseRule;
import com.eldavik.free.videodownloader.pro.data.entity.RecommendEntity;
import com.eldavik.free.videodownloader.pro.data.repository.RecommendedVideoRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendManagerTest {
    @Rule
    public final DatabaseRule db = new DatabaseRule();

    @Test
    public void storedRecommendationIsShownOnceAndMarked() {
        RecommendedVideoRepository repository = RecommendedVideoRepository.Companion.getInstance();
        // The recommendation is stored with state 0; after it is shown the test expects state 1.
        repository.insertAll(new ArrayList<>(Collections.singletonList(new RecommendEntity("Clip", "https://c/1.jpg", "https://v/1", 0))));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        RecommendManager manager = new RecommendManager();

        manager.tryShowRecommend();
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's tap intent carries the video url under intent_recommend_url, the
        // extra MainActivity routes to a web tab.
        assertEquals("https://v/1", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("intent_recommend_url"));
        assertEquals(1, repository.getRecommended().blockingGet().getState());

        // With the first notification cleared, a count of zero below can only mean the second call
        // posted nothing, because the one recommendation is already marked.
        notifications.cancelAll();
        manager.tryShowRecommend();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
