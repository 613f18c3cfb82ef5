/*
 * Declares eight fixed constants, from AllJobs through Branches.
 */
package app.nav;

public enum NavCategory {
    AllJobs, Category, Course, Cities, Company, Role, Skills, Branches;
}
