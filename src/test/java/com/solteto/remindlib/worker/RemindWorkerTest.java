package com.solteto.remindlib.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.solteto.remindlib.receiver.RequestOneTimeWorkReceiver;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemindWorkerTest {
    /**
     * This string is both the action extra and the unique work name.
     */
    private static final String MEDIA = "one_time_work_request_media_trigger";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void triggerEnqueuesRemindWorkerWhoseRunReArmsIt() throws Exception {
        new RequestOneTimeWorkReceiver().onReceive(app, new Intent().putExtra("extra_key_work_action", MEDIA));
        // The receiver must have enqueued unique work under that name.
        UUID first = enqueued().getId();

        Data input = new Data.Builder().putString("extra_key_work_action", MEDIA).build();
        RemindWorker worker = new RemindWorker(app, new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        // A finished run enqueues the next one, so the newest work for the name has a new id.
        assertNotEquals(first, enqueued().getId());
    }

    private WorkInfo enqueued() throws Exception {
        // get() blocks until WorkManager answers. The last entry is taken as the newest.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(MEDIA).get();
        WorkInfo last = infos.get(infos.size() - 1);
        assertEquals(WorkInfo.State.ENQUEUED, last.getState());
        // WorkManager tags each request with its worker's class name.
        assertTrue(last.getTags().contains(RemindWorker.class.getName()));
        return last;
    }
}
