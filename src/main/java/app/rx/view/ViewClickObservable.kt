package app.rx.view

import android.view.View
import app.rx.mainthread.checkMainThread
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class ViewClickObservable(
        private val view: View
) : Observable<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        if (!checkMainThread(observer)) {
            return
        }

        val listener = ClickDisposable(view, observer)
        // onSubscribe comes before the listener is attached, so the observer can dispose before
        // any click is delivered.
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)

    }

    private class ClickDisposable(
            private val view: View,
            private val observer: Observer<in Unit>
    )
        : MainThreadDisposable(), View.OnClickListener {

        override fun onClick(v: View) {
            // A click that arrives after disposal is dropped.
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

        /**
         * This runs on the main thread. Clearing the listener lets the view drop the observer.
         */
        override fun onDispose() {
            view.setOnClickListener(null)
        }
    }
}
