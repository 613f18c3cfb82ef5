/*
 * Writes a stored consent string and a consent-info Bundle into the Bundle that a() receives.
 */
package d.h.b.c.h.a;

import android.os.Bundle;

public final class gs0 implements ou0 {
    public final String a;
    public final Bundle b;

    public gs0(String str, Bundle bundle, hs0 owner) {
        this.a = str;
        this.b = bundle;
    }

    @Override
    public final void a(Object obj) {
        // Any argument other than a Bundle fails this cast.
        Bundle bundle = (Bundle) obj;
        bundle.putString("consent_string", this.a);
        bundle.putBundle("iab_consent_info", this.b);
    }
}
