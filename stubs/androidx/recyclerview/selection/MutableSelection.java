// Stand-in for AndroidX recyclerview-selection's MutableSelection: a Selection that can be changed,
// used to take a copy of a tracker's selection.
package androidx.recyclerview.selection;

public final class MutableSelection<K> extends Selection<K> {
    public MutableSelection() {
    }

    public boolean add(K key) {
        return mSelection.add(key);
    }

    public boolean remove(K key) {
        return mSelection.remove(key);
    }

    public void copyFrom(Selection<K> source) {
        mSelection.clear();
        mSelection.addAll(source.mSelection);
    }

    public void clear() {
        mSelection.clear();
    }
}
