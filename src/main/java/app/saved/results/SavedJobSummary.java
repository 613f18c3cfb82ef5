package app.saved.results;

/**
 * The Class SavedJobSummary.
 */
public class SavedJobSummary {
    
    /** The title. */
    public String title;
    
    /** The role. */
    public String role,company,type;
}
