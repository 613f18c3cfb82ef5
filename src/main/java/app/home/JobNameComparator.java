/*
 * Orders Options by name with case-sensitive String.compareTo, so "Zebra" sorts before "apple".
 */
package app.home;

import app.model2.Option;

import java.util.Comparator;

public class JobNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Option first = (Option) o1;
        Option second = (Option) o2;
        return first.name.compareTo(second.name);
    }

    public JobNameComparator(JobsByStateFragment fragment) {}
}
