/*
 * Holds one label and value pair; PreferredJobsAdapter shows the label.
 */
package app.registration.ui;

public class JobEntry {
    public String label;
    public String value;

    public JobEntry(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
