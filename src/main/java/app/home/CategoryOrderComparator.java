/*
 * Sorts category Options ascending by id read as an integer, so ids 3, 1 and 2 become 1, 2, 3;
 * JobsBySectorFragment sorts with it.
 */
package app.home;

import app.model2.Option;

import java.util.Comparator;

public class CategoryOrderComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Option first = (Option) o1;
        Option second = (Option) o2;
        Integer firstId = Integer.valueOf(first.id);
        Integer secondId = Integer.valueOf(second.id);
        return firstId.compareTo(secondId);
    }

    public CategoryOrderComparator(JobsBySectorFragment fragment) {}
}
