package app.nav;

/**
 * Plain data for one menu row. Fields that are not set keep their Java defaults.
 */
public class NavItem2 {
    public String title;
    public int iconRes;
    public RowType rowType;
    public NavItem navItem;
    public String jobCategory;
}
