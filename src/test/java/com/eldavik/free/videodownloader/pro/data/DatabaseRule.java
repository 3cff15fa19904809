package com.eldavik.free.videodownloader.pro.data;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import com.eldavik.free.videodownloader.pro.data.repository.BookmarkRepository;
import com.eldavik.free.videodownloader.pro.data.repository.ItemRepository;
import com.eldavik.free.videodownloader.pro.data.repository.RecommendedVideoRepository;
import com.eldavik.free.videodownloader.pro.data.repository.SearchHistoryRepository;
import com.eldavik.free.videodownloader.pro.data.repository.SegmentRepository;
import com.eldavik.free.videodownloader.pro.data.repository.TabNoteRepository;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.util.ReflectionHelpers;

/**
 * Gives each test a fresh downloader.db (the cached AppDatabase and repository singletons are
 * dropped) and runs the test on a worker thread, as Room refuses queries on the main looper's
 * thread. Room's and RxJava's background work runs inline there; it counts as the main thread for
 * LiveData only while LiveData is observed or delivered.
 */
public final class DatabaseRule extends ExternalResource {
    /**
     * Every repository whose static instance holds DAOs; one missing here would keep using a
     * closed database in the next test.
     */
    private static final Class<?>[] ALL = {BookmarkRepository.class, ItemRepository.class,
            RecommendedVideoRepository.class, SearchHistoryRepository.class, SegmentRepository.class,
            TabNoteRepository.class, VideoInfoRepository.class};
    /**
     * True only while a run(true, ...) call is in progress.
     */
    private boolean main;

    @Override
    public Statement apply(Statement base, Description description) {
        // before and after run inside this statement, so on the worker thread as well.
        Statement test = super.apply(base, description);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                Throwable[] failure = new Throwable[1];
                Thread worker = new Thread(() -> {
                    try {
                        test.evaluate();
                    } catch (Throwable t) {
                        // Caught here and rethrown on the runner's thread so JUnit reports the
                        // failure.
                        failure[0] = t;
                    }
                });
                worker.start();
                worker.join();
                if (failure[0] != null) {
                    throw failure[0];
                }
            }
        };
    }

    /** Drops the cached database and every repository holding its DAOs, so the next use opens anew. */
    public static void freshDatabase() {
        AppDatabase previous = ReflectionHelpers.getStaticField(AppDatabase.class, "instance");
        if (previous != null) {
            // Closing releases the file so the next open reads it afresh.
            previous.close();
        }
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        for (Class<?> repository : ALL) {
            ReflectionHelpers.setStaticField(repository, "instance", null);
        }
    }

    @Override
    protected void before() {
        freshDatabase();
        // Work scheduled on the io scheduler runs on the calling thread, so it is done before the
        // next assertion.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                // Disk work runs inline flagged as not main, so Room's main-thread check passes.
                run(false, runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                // Posts such as LiveData.postValue run inline and count as the main thread for
                // setValue.
                run(true, runnable);
            }

            @Override
            public boolean isMainThread() {
                return main;
            }
        });
    }

    @Override
    protected void after() {
        freshDatabase();
        // A null delegate returns ArchTaskExecutor to its default executors.
        ArchTaskExecutor.getInstance().setDelegate(null);
        RxJavaPlugins.reset();
    }

    /** Observes forever and keeps the latest value. */
    public <T> AtomicReference<T> observe(LiveData<T> liveData) {
        AtomicReference<T> latest = new AtomicReference<>();
        // observeForever insists on the main thread, so it runs flagged as main.
        run(true, () -> liveData.observeForever(latest::set));
        return latest;
    }

    private void run(boolean onMain, Runnable runnable) {
        boolean was = main;
        main = onMain;
        try {
            runnable.run();
        } finally {
            // Restored, not cleared, so a post made during disk work hands back the outer value.
            main = was;
        }
    }
}
