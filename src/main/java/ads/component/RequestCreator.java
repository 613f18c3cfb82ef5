/*
 * A single-method interface that builds a RequestComponent from one zzape item.
 */
package ads.component;

import com.google.android.gms.internal.ads.zzape;

public interface RequestCreator {
    RequestComponent createRequest(zzape item);
}
