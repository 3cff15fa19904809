package com.eldavik.free.videodownloader.pro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity;
import com.eldavik.free.videodownloader.pro.data.repository.BookmarkRepository;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkRepositoryTest {
    @Rule
    public final DatabaseRule db = new DatabaseRule();

    @Test
    public void addListsRefusesSameTitleAndDeletesByUrl() {
        BookmarkRepository repository = BookmarkRepository.Companion.getInstance();
        // The list is already filled when observe returns, as Room's queries and posts run inline
        // under DatabaseRule.
        AtomicReference<List<BookMarkEntity>> items = db.observe(repository.getAll());
        assertTrue(items.get().isEmpty());

        assertTrue(repository.insert(new BookMarkEntity("Vimeo", "https://vimeo.com/", "icon", "vimeo.com")).blockingGet() > 0);
        // The title is unique: a second bookmark with it is ignored and insert reports -1.
        assertEquals(-1L, (long) repository.insert(new BookMarkEntity("Vimeo", "https://vimeo.com/x", "", "vimeo.com")).blockingGet());
        // The refused insert left the live list at one row, still the first URL.
        assertEquals(1, items.get().size());
        assertEquals("https://vimeo.com/", items.get().get(0).getUrl());
        assertEquals("vimeo.com", items.get().get(0).getHost());

        // The bookmark is removed by passing its URL.
        repository.deleteByTitle("https://vimeo.com/");
        assertTrue(items.get().isEmpty());
    }
}
