@file:JvmName("MainThreadChecks")

package app.rx.mainthread

import android.os.Looper
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

// Helpers for asserting that Rx elements are on the Main thread.

/**
 * Returns true if the function was called on the main thread, false otherwise. If the function
 * returns false, the observer will be set up with a disposable and an error will be
 * pushed to onError.
 */
fun checkMainThread(observer: Observer<*>) = when (Looper.myLooper() == Looper.getMainLooper()) {
    true -> true
    false -> {
        // The observer gets onSubscribe before onError because the Observable contract requires a
        // disposable before any terminal event.
        observer.onSubscribe(Disposables.empty())
        observer.onError(IllegalStateException("Expected to be called on the main thread but was ${Thread.currentThread().name}"))
        false
    }
}
