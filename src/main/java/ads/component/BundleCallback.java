/*
 * Gives a ValueSource of Bundle its own interface type without adding members.
 */
package ads.component;

import android.os.Bundle;

public interface BundleCallback extends ValueSource<Bundle> {

}
