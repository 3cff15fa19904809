package com.eldavik.free.videodownloader.pro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean;
import com.eldavik.free.videodownloader.pro.data.repository.ItemRepository;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemRepositoryTest {
    @Rule
    public final DatabaseRule db = new DatabaseRule();

    @Test
    public void historyIsNewestFirstAndCanBeDeletedAndCleared() {
        ItemRepository repository = ItemRepository.Companion.getInstance();
        AtomicReference<List<HistoryBean>> live = db.observe(repository.getAll());

        repository.insertAsync(new HistoryBean("https://a.com/", "A", "https://a.com/i.png", 100L, 0, 1));
        repository.insertAsync(new HistoryBean("https://b.com/", "B", "", 200L, 0, 1));
        // B, inserted later with time 200, heads the list.
        assertEquals("B", live.get().get(0).getTitle());
        List<HistoryBean> snapshot = repository.getAllSnapshot();
        assertEquals(2, snapshot.size());
        // The snapshot has the same order, so index 1 is A.
        assertEquals("https://a.com/i.png", snapshot.get(1).getIconUrl());

        // Deletes B, the first entry.
        repository.delete(snapshot.get(0));
        assertEquals(1, live.get().size());
        assertEquals("A", live.get().get(0).getTitle());

        repository.clear();
        assertTrue(live.get().isEmpty());
    }
}
