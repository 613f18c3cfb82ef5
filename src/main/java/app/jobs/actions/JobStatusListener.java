/*
 * Callbacks that report a job's saved, applied or viewed state, keyed by its adapter position.
 */
package app.jobs.actions;

public interface JobStatusListener {
    void notifyJobSaved(int adapterPosition, boolean saved );
    void notifyJobApplied(int adapterPosition, boolean applied);
    void notifyJobViewed(int adapterPosition, boolean optimistic);

}
