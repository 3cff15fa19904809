package com.eldavik.free.videodownloader.pro.data;

import static org.junit.Assert.assertEquals;

import com.eldavik.free.videodownloader.pro.data.entity.RecommendEntity;
import com.eldavik.free.videodownloader.pro.data.repository.RecommendedVideoRepository;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendedVideoRepositoryTest {
    @Rule
    public final DatabaseRule db = new DatabaseRule();

    @Test
    public void latestRecommendIsReadAndMarked() {
        RecommendedVideoRepository repository = RecommendedVideoRepository.Companion.getInstance();
        repository.insertAll(new ArrayList<>(Arrays.asList(
                new RecommendEntity("One", "https://c/1.jpg", "https://v/1", 0),
                new RecommendEntity("Two", "https://c/2.jpg", "https://v/2", 0))));

        // The row inserted last, Two, is the one returned.
        assertEquals(new RecommendEntity("Two", "https://c/2.jpg", "https://v/2", 0), repository.getRecommended().blockingGet());

        // Found by video URL; the row still comes back, now with state 1.
        repository.markRecommended("https://v/2");
        assertEquals(1, repository.getRecommended().blockingGet().getState());
    }
}
