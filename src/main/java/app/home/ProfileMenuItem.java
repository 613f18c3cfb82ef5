/*
 * One row of the profile menu; subItems starts empty rather than null, and toString shows the
 * title, which is null when none is set.
 */
package app.home;

import app.nav.NavItem;
import app.nav.RowType;

import java.util.ArrayList;

public class ProfileMenuItem {
    public String title;
    public RowType type;
    public int iconRes;
    public NavItem destination;
    public boolean enabled;
    public ArrayList<String> subItems = new ArrayList<>();

    @Override
    public String toString() {
        return title;
    }
}
