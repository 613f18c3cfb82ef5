/*
 * Value holder of a long, a String and an int, whose equality and hash use only the long and the
 * int.
 */
package d.h.b.c.h.a;

public final class gt1 {
    public final long a;
    public final String b;
    public final int c;

    public gt1(long timestamp, String key, int count) {
        this.a = timestamp;
        this.b = key;
        this.c = count;
    }

    // Equality looks only at a and c; b is not compared.
    @Override
    public final boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof gt1) {
                gt1 cacheItemKey = (gt1) obj;
                if (cacheItemKey.a == this.a) {
                    if (cacheItemKey.c == this.c) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The cast keeps the low 32 bits of a, so 4294967297 hashes to 1; equal objects share a, so
     * their hashes agree.
     */
    @Override
    public final int hashCode() {
        return (int) this.a;
    }
}
