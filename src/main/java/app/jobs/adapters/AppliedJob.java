package app.jobs.adapters;

/**
 * A job the user applied to, as the recent-jobs strip shows it.
 */
public class AppliedJob {
    /**
     * All fields start null, and a row may fill only some of them.
     */
    public String jobId;
    public String companyName;
    public String role;
    public String status;
}
