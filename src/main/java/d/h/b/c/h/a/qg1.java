/*
 * Holds a static Object and a helper that gives target a clone of source's b_3, leaving target
 * untouched when that field is null.
 */
package d.h.b.c.h.a;

import java.nio.charset.Charset;

public final class qg1 {
    public static final Object a;

    static {
        Charset.forName("UTF-8");
        Charset.forName("ISO-8859-1");
        a = new Object();
    }

    public static void a(mg1 source, mg1 target) {
       
            og1 value = source.b_3;
            if (value != null) {
                target.b_3 = (og1) value.clone();
            }
        
    }
}
