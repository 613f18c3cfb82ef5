/*
 * An Option whose toString returns its name field, possibly null.
 */
package app.model2;

public class SpinnerOption extends Option {

    @Override
    public String toString() {
        return name;
    }
}
