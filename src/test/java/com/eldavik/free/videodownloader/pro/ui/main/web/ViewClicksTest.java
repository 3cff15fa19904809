package com.eldavik.free.videodownloader.pro.ui.main.web;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import com.jakewharton.rxbinding3.view.RxView;
import org.robolectric.RuntimeEnvironment;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewClicksTest {

    @Test
    public void clicksAreDeliveredUntilDisposed() {
        View view = new View(RuntimeEnvironment.getApplication());
        AtomicInteger count = new AtomicInteger();
        // Each click emits once while subscribed. Disposing before the third click stops delivery,
        // so the count stays at 2.
        Disposable d = RxView.clicks(view).subscribe(u -> count.incrementAndGet());
        view.performClick();
        view.performClick();
        d.dispose();
        view.performClick();
        assertEquals(2, count.get());
    }
}
