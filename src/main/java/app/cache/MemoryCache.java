package app.cache;

import android.util.LruCache;

public class MemoryCache extends LruCache<String, String> {
    public MemoryCache() {
        // a tenth of the maximum heap size, in KB
        super((int) (Runtime.getRuntime().maxMemory() / 1024L) / 10);
    }

    /**
     * Sizes are left at the default, so the cache counts entries, not kilobytes as its capacity
     * suggests.
     */
    @Override
    public int sizeOf(String key, String value){
        return super.sizeOf(key, value);
    }
}
