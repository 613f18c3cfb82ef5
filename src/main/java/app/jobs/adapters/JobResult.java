package app.jobs.adapters;

/**
 * One row of a job's result timeline (JobResultsAdapter): the first row is the job itself (role,
 * company, drive status), the others the result steps.
 */
public class JobResult {
    /**
     * All fields start null, and a row may fill only some of them.
     */
    public String jobId;
    public String searchId;
    public String timestamp;
    public String status;
    public String description;
    public String company;
    public String role;
}
