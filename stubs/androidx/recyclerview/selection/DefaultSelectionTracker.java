// Stand-in for AndroidX recyclerview-selection's DefaultSelectionTracker: keeps the selection,
// tells observers of every change, has the adapter rebind changed items, and reads touches on the
// RecyclerView (long press selects the item under it; while a selection exists a tap toggles).
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

class DefaultSelectionTracker<K> extends SelectionTracker<K> {
    private final Selection<K> mSelection = new Selection<>();
    private final List<SelectionObserver<K>> mObservers = new ArrayList<>();
    /**
     * Kept but never read; AndroidX keys the saved selection with it, and this stub saves none.
     */
    private final String mSelectionId;
    private final RecyclerView mRecyclerView;
    private final ItemKeyProvider<K> mKeyProvider;
    private final ItemDetailsLookup<K> mDetailsLookup;
    private final SelectionPredicate<K> mSelectionPredicate;

    DefaultSelectionTracker(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                            ItemDetailsLookup<K> detailsLookup, SelectionPredicate<K> selectionPredicate) {
        mSelectionId = selectionId;
        mRecyclerView = recyclerView;
        mKeyProvider = keyProvider;
        mDetailsLookup = detailsLookup;
        mSelectionPredicate = selectionPredicate;

        final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        K key = keyUnder(e);
                        if (key != null && !isSelected(key)) {
                            select(key);
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        K key = hasSelection() ? keyUnder(e) : null;
                        if (key == null) {
                            return false;
                        }
                        return isSelected(key) ? deselect(key) : select(key);
                    }
                });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    private K keyUnder(MotionEvent e) {
        ItemDetailsLookup.ItemDetails<K> details = mDetailsLookup.getItemDetails(e);
        return details == null ? null : details.getSelectionKey();
    }

    @Override
    public void addObserver(SelectionObserver<K> observer) {
        mObservers.add(observer);
    }

    @Override
    public boolean hasSelection() {
        return !mSelection.isEmpty();
    }

    @Override
    public Selection<K> getSelection() {
        return mSelection;
    }

    @Override
    public void copySelection(MutableSelection<K> dest) {
        dest.copyFrom(mSelection);
    }

    @Override
    public boolean isSelected(K key) {
        return mSelection.contains(key);
    }

    @Override
    public boolean select(K key) {
        if (mSelection.contains(key) || !mSelectionPredicate.canSetStateForKey(key, true)) {
            return false;
        }
        if (!mSelectionPredicate.canSelectMultiple() && hasSelection()) {
            clearSelection();
        }
        mSelection.mSelection.add(key);
        onItemStateChanged(key, true);
        notifySelectionChanged();
        return true;
    }

    @Override
    public boolean deselect(K key) {
        if (!mSelection.contains(key) || !mSelectionPredicate.canSetStateForKey(key, false)) {
            return false;
        }
        mSelection.mSelection.remove(key);
        onItemStateChanged(key, false);
        notifySelectionChanged();
        return true;
    }

    @Override
    public boolean clearSelection() {
        if (!hasSelection()) {
            return false;
        }
        List<K> cleared = new ArrayList<>(mSelection.mSelection);
        mSelection.mSelection.clear();
        for (K key : cleared) {
            onItemStateChanged(key, false);
        }
        notifySelectionChanged();
        return true;
    }

    private void onItemStateChanged(K key, boolean selected) {
        for (SelectionObserver<K> observer : new ArrayList<>(mObservers)) {
            observer.onItemStateChanged(key, selected);
        }
        int position = mKeyProvider.getPosition(key);
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (adapter != null && position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position, SELECTION_CHANGED_MARKER);
        }
    }

    private void notifySelectionChanged() {
        for (SelectionObserver<K> observer : new ArrayList<>(mObservers)) {
            observer.onSelectionChanged();
        }
    }
}
