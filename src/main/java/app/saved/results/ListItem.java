package app.saved.results;

import app.model.ListItemType;

/**
 * One row of the government results list: a result (as ApiUtils.parseJobs reads it), or the
 * loader / end-of-list row marked by type.
 */
public class ListItem {
    /**
     * type tells result rows apart from loader and end rows, and it is null until set.
     */
    public ListItemType type;
    public boolean saved;
    public int resultId;
    public int rootId;
    public String companyName;
    public String createdTime;
    public String lastUpdatedTime;
    public String locations;
    public String position;
    public String resultTitle;
}
