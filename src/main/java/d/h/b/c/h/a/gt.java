/*
 * Parses the content_vertical_opted_out entry of a map and hands the flag to nh.
 */
package d.h.b.c.h.a;

import java.util.Map;

public final class gt implements bt {
    public nh a;

    public gt(nh optOutSink) {
        this.a = optOutSink;
    }

    @Override
    public final void a(Map<String, String> map) {
        // A missing key gives null, which parseBoolean turns into false.
        this.a.b(Boolean.parseBoolean(map.get("content_vertical_opted_out")));
    }
}
