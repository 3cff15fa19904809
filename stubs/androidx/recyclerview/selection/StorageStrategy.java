// Stand-in for AndroidX recyclerview-selection's StorageStrategy: names the key type (this
// stand-in keeps no selection across instance state).
package androidx.recyclerview.selection;

public abstract class StorageStrategy<K> {
    private final Class<K> mType;

    public StorageStrategy(Class<K> type) {
        mType = type;
    }

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<Long>(Long.class) {
        };
    }
}
