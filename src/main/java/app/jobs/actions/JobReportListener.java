/*
 * Declares one no-argument callback, raised when a job has been reported.
 */
package app.jobs.actions;

public interface JobReportListener {
    void onJobReported();
}
