package com.eldavik.free.videodownloader.pro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavik.free.videodownloader.pro.data.repository.SearchHistoryRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryRepositoryTest {
    @Rule
    public final DatabaseRule db = new DatabaseRule();

    @Test
    public void searchesAreStoredOnceMatchedByKeywordAndCleared() {
        SearchHistoryRepository repository = SearchHistoryRepository.Companion.getInstance();
        repository.addSearch("cat videos");
        repository.addSearch("dogs");
        // The repeated search is stored once.
        repository.addSearch("cat videos");

        // Compared as sets since order is not asserted; the size check catches duplicates.
        assertEquals(new HashSet<>(Arrays.asList("cat videos", "dogs")), new HashSet<>(repository.getAllHistories().blockingGet()));
        assertEquals(2, repository.getAllHistories().blockingGet().size());
        assertEquals(Collections.singletonList("cat videos"), repository.searchHistory("cat").blockingGet());
        // An empty keyword matches every search.
        assertEquals(2, repository.searchHistory("").blockingGet().size());

        repository.clearAll().blockingGet();
        assertTrue(repository.getAllHistories().blockingGet().isEmpty());
    }
}
