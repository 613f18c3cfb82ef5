package app.model;

/**
 * Sections of the course list: popular courses (popular_rating 1), then the courses whose
 * qualification_type is "graduation", "pg" or "others_category".
 */
public enum QualificationLevel {
    /**
     * The order matches the section order in the type comment, so keep the two in step.
     */
    POPULAR, GRADUATION, POST_GRADUATION, OTHERS
}
