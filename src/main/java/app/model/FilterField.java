package app.model;

/** The field a filter or picker dialog edits. */
public enum FilterField {
    Experience,
    JobRoles,
    Location,
    SubLocation,
    Qualifications,
    Branch,
    Gender,
    CommunicationRating
}
