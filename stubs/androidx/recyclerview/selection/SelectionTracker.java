// Stand-in for AndroidX recyclerview-selection's SelectionTracker with its Builder,
// SelectionObserver and SelectionPredicate. The tracker built here (DefaultSelectionTracker) works
// by touch: a long press on an item starts a selection, taps toggle items while one exists.
package androidx.recyclerview.selection;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectionTracker<K> {
    /** The payload of the adapter change sent for an item whose selection state changed. */
    public static final String SELECTION_CHANGED_MARKER = "Selection-Changed";

    public abstract void addObserver(SelectionObserver<K> observer);

    public abstract boolean hasSelection();

    public abstract Selection<K> getSelection();

    public abstract void copySelection(MutableSelection<K> dest);

    public abstract boolean isSelected(K key);

    public abstract boolean clearSelection();

    public abstract boolean select(K key);

    public abstract boolean deselect(K key);

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        public void onSelectionRefresh() {
        }

        public void onSelectionChanged() {
        }

        public void onSelectionRestored() {
        }
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    public static final class Builder<K> {
        private final String mSelectionId;
        private final RecyclerView mRecyclerView;
        private final ItemKeyProvider<K> mKeyProvider;
        private final ItemDetailsLookup<K> mDetailsLookup;
        private final StorageStrategy<K> mStorage;
        private SelectionPredicate<K> mSelectionPredicate = SelectionPredicates.createSelectAnything();

        /**
         * No argument checks here; AndroidX rejects a blank selection id or a null RecyclerView.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            mSelectionId = selectionId;
            mRecyclerView = recyclerView;
            mKeyProvider = keyProvider;
            mDetailsLookup = detailsLookup;
            mStorage = storage;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            mSelectionPredicate = predicate;
            return this;
        }

        /**
         * The storage strategy is ignored here; AndroidX uses it to save and restore the
         * selection.
         */
        public SelectionTracker<K> build() {
            return new DefaultSelectionTracker<>(mSelectionId, mRecyclerView, mKeyProvider,
                    mDetailsLookup, mSelectionPredicate);
        }
    }
}
