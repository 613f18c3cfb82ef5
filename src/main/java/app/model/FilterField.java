package app.model;

/** The field a filter or picker dialog edits. */
public enum FilterField {
    // ActivityMandatoryDetails.onUserSelect switches on the ordinal: 0 Location, 1 SubLocation,
    // 4 CommunicationRating, 5 Gender
    Location,
    SubLocation,
    Qualifications,
    Branch,
    CommunicationRating,
    Gender,
    Experience,
    /**
     * Add new fields after this one so the ordinals that are switched on stay the same.
     */
    JobRoles
}
