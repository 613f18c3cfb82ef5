/*
 * Orders options by ascending order field, the same ordering that HomePresenter.sortByOrder
 * applies.
 */
package app.home.sections;

import app.model2.Option;

import java.util.Comparator;

public class LinkOrderComparator implements Comparator<Option> {

    @Override
    public int compare(Option option1, Option option2) {
        return ((Integer)option1.order).compareTo((Integer)option2.order);
    }

    public LinkOrderComparator(HomePresenter presenter) {
    }
}
