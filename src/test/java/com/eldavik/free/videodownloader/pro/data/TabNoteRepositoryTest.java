package com.eldavik.free.videodownloader.pro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavik.free.videodownloader.pro.data.entity.TabNoteEntity;
import com.eldavik.free.videodownloader.pro.data.repository.TabNoteRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabNoteRepositoryTest {
    @Rule
    public final DatabaseRule db = new DatabaseRule();

    @Test
    public void tabsRoundTripOnePerTabIdAndClear() {
        TabNoteRepository repository = TabNoteRepository.Companion.getInstance();
        // The second tab's fields must come back unchanged.
        repository.insertAll(new ArrayList<>(Arrays.asList(
                new TabNoteEntity("Home", "", "", "", 0, "tab-1", 0),
                new TabNoteEntity("Vimeo", "icon", "https://vimeo.com/", "c2hvdA==", 1, "tab-2", 1))));
        // A tab id already stored replaces its row.
        repository.insertAll(new ArrayList<>(Arrays.asList(new TabNoteEntity("Home 2", "", "", "", 0, "tab-1", 0))));

        List<TabNoteEntity> tabs = repository.getAll();
        // Two rows: the repeated tab-1 replaced its row instead of adding one.
        assertEquals(2, tabs.size());
        // The order of getAll is not asserted, so tab-2 is found by its id.
        TabNoteEntity vimeo = tabs.get(0).getTabId().equals("tab-2") ? tabs.get(0) : tabs.get(1);
        assertEquals(new TabNoteEntity("Vimeo", "icon", "https://vimeo.com/", "c2hvdA==", 1, "tab-2", 1), vimeo);
        // tab-1 holds the newer values.
        assertTrue(tabs.contains(new TabNoteEntity("Home 2", "", "", "", 0, "tab-1", 0)));

        repository.clear();
        assertTrue(repository.getAll().isEmpty());
    }
}
