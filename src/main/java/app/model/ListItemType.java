package app.model;

/**
 * Row kinds of the job lists; adapters use ordinal() as the RecyclerView view type, so the order
 * counts.
 */
public enum ListItemType {
    NormalItem,
    Loader,
    FinalItem,
    EmailVerifyRemainder,
    Drive,
    Header,
    Recommended,
    CodeManthanView,
    Adview,
    NoJobsView,
    /**
     * Add new kinds at the end. Inserting earlier shifts the view type of every later kind.
     */
    CallListingView
}
