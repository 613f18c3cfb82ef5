/*
 * Orders Option objects by id compared as integers, so ids 2 and 10 sort as 2 then 10; a
 * non-Option argument throws ClassCastException.
 */
package app.home;

import app.model2.Option;

import java.util.Comparator;

public class CategoryDisplayComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Option f = (Option) o1;
        Option s = (Option) o2;
        Integer first = Integer.valueOf(f.id);
        Integer second = Integer.valueOf(s.id);
        return first.compareTo(second);
    }

    public CategoryDisplayComparator(JobsNearMeFragment fragment) {}
}
