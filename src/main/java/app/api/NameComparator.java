/*
 * Orders Option objects by name using case-sensitive String comparison; a null object or an empty
 * name on either side returns -1.
 */
package app.api;

import app.model2.Option;
import common.util.AppUtils;

import java.util.Comparator;

public final class NameComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        if (null == object1 || null == object2) {
            return -1;
        }
        Option model1 = (Option) object1;
        Option model2 = (Option) object2;
        int result;
        // Both names must be non-empty for a real comparison; e.g. "B" against "A" gives a
        // positive result.
        if (AppUtils.isNotEmpty(model1.name) && AppUtils.isNotEmpty(model2.name)) {
            result = model1.name.compareTo(model2.name);
        } else {
            result = -1;
        }
        return result;
    }
}
