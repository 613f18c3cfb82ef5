/*
 * Mutable holder for one menu row; callers fill only the fields they need.
 */
package app.nav;

public class NavMenuRow {
    public String title;
    public int iconRes;
    public RowType rowType;
    public NavItem navItem;
    public String jobCategory;
}
