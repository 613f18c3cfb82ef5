package app.model;

/** Where the user started the way to the pricing page (sent on as "premiumSrc"). */
public enum NavigationSource {
    /**
     * Keep the names exactly as written, casing included, since any value built from name()
     * changes with them.
     */
    HOME,
    JOB,
    PM_Home_Block,
    CALL_LETTER,
    UserProfile
}
