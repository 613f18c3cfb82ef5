/*
 * Runnable that sends its stored JSONObject under the name AFMA_updateActiveView through zza on
 * the c member of hu.
 */
package d.h.b.c.h.a;

import org.json.JSONObject;

public final class gu implements Runnable {
    public final hu c;
    public final JSONObject d;

    @Override
    public final void run() {
        hu renderer = this.c;
        JSONObject activeViewJson = this.d;
        renderer.c.zza("AFMA_updateActiveView", activeViewJson);
    }

    public gu(hu renderer, JSONObject activeViewJson) {
        this.c = renderer;
        this.d = activeViewJson;
    }
}
