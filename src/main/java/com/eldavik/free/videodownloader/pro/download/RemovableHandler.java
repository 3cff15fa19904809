/*
 * Wraps an Android Handler so that queued runnables can be released in bulk, without the message
 * queue itself keeping them alive. Each post creates a TaskNode that holds the runnable strongly
 * and is linked into a chain anchored at head, while the queue only receives a WeakTask holding
 * weak references. When a task runs it unlinks its node first, and cancel(null) both empties the
 * queue and cuts the chain at head. Every change to the links goes through one ReentrantLock that
 * all nodes share.
 */
package com.eldavik.free.videodownloader.pro.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RemovableHandler {

    /**
     * Passed to every TaskNode, so insertions from posting threads and unlinks on the handler
     * thread take the same lock.
     */
    private Lock lock = new ReentrantLock();
    // Head of linked list for maintaining removable runnables.
    // Retain it to keep weak reference of TaskNode in head alive
    @SuppressWarnings("unused")
    final TaskNode head = new TaskNode(lock, null);
    private final CallbackHandler handler;

    public RemovableHandler() {
        this.handler = new CallbackHandler();
    }

    public RemovableHandler(Looper looper) {
        this.handler = new CallbackHandler(looper);
    }

    private WeakTask createTask(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }

        // The node is linked from head before its task is posted, so the weak references inside
        // the task still resolve when the task runs, unless cancel has dropped the chain first.
        TaskNode node = new TaskNode(lock, runnable);
        head.insertAfter(node);
        return node.task;
    }

    public final boolean post(Runnable runnable) {
        return handler.post(createTask(runnable));
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(createTask(runnable), delayMillis);
    }

    /**
     * A null token removes every pending callback and message of this handler, and drops their
     * nodes from the chain.
     */
    public final void cancel(Object token) {
        handler.removeCallbacksAndMessages(token);
        if (token == null) {
            lock.lock();
            try {
                // Clearing head's link to the newest node leaves earlier nodes with no strong path
                // from this handler, so their runnables can be collected; the line above has
                // already emptied the queue.
                head.prev = null;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Holds the runnable weakly; its node in the chain keeps it alive until it runs. Once the node
     * is dropped by cancel, the posted task runs nothing.
     */
    static class WeakTask implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        WeakTask(WeakReference<Runnable> runnable, WeakReference<TaskNode> node) {
            runnableRef = runnable;
            nodeRef = node;
        }

        @Override
        public void run() {
            Runnable r = runnableRef.get();
            TaskNode n = nodeRef.get();
            //
            // unlink strong reference ahead of running
            //
            if (n != null) {
                n.unlink();
            }
            if (r != null) {
                r.run();
            }
        }
    }

    // Linked list node for containing Runnable
    static class TaskNode {
        TaskNode prev, next;
        final WeakTask task;
        /**
         * The strong reference that keeps the runnable alive while the node is in the chain; the
         * WeakTask refers to it only weakly.
         */
        final Runnable runnable;
        Lock lock;

        public TaskNode(Lock lock, Runnable r) {
            this.lock = lock;
            this.runnable = r;
            task = new WeakTask(new WeakReference<>(r), new WeakReference<>(this));
        }

        public WeakTask unlink() {
            lock.lock();
            try {
                //unlink
                if (next != null) {
                    next.prev = prev;
                }
                if (prev != null) {
                    prev.next = next;
                }
                next = prev = null;
            } finally {
                lock.unlock();
            }

            return task;
        }

        /**
         * Places node directly before this one: node takes over this.prev's old slot and becomes
         * this.prev, so with head as the receiver the newest node is head.prev and older ones
         * follow through prev links.
         */
        public void insertAfter(TaskNode node) {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = node;
                }
                node.prev = prev;
                prev = node;
                node.next = this;
            } finally {
                lock.unlock();
            }
        }
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef = null;

        CallbackHandler() {
            super();
        }

        CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Forwards a message to the weakly held callback, returning quietly when the reference
            // or its target is absent.
            if (callbackRef == null) {
                return;
            }
            Handler.Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }
}
