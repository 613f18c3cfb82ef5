/*
 * Six row kinds; NavHomeFragment assigns all but ProfileEdit.
 */
package app.nav;

public enum RowType {
    Header, SectionHeader, NormalItem, GrayItem, Footer, ProfileEdit;
}
