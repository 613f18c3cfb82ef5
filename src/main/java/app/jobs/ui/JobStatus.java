/*
 * Three job states, declared in order: pending, applying, applied.
 */
package app.jobs.ui;

public enum JobStatus {
    PENDING_JOB,
    APPLYING,
    APPLIED
}
