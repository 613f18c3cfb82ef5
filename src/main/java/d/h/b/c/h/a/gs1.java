/*
 * Runnable that passes the two stored integers c and d to the gn listener found at zr1's b member,
 * if one is set.
 */
package d.h.b.c.h.a;

public final class gs1 implements Runnable {
    public final zr1 g;
    public final int c;
    public final int d;
    public final int e;
    public final float f;

    @Override
    public final void run() {
        ym sink = this.g.b;
        int x = this.c;
        int y = this.d;
        gn listener = sink.l;
        // When sink.l is null, run() returns without doing anything.
        if (listener != null) {
            listener.zzm(x, y);
        }
    }

    public gs1(zr1 eventDispatcher, int cueX, int cueY, int cueZ, float rotation) {
        this.g = eventDispatcher;
        this.c = cueX;
        this.d = cueY;
        this.e = cueZ;
        this.f = rotation;
    }
}
