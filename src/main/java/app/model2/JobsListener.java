package app.model2;

import com.jaltanix.jobs.indexing.ModelJob;

import java.util.ArrayList;

/** Receives the jobs parsed off the main thread. */
public interface JobsListener {
    /**
     * Called with the jobs that were read. Which thread it runs on depends on the caller.
     */
    void notifyJobs(ArrayList<ModelJob> jobs);
}
