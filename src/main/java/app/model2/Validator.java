package app.model2;

/**
 * Input checks for profile fields.
 */
public class Validator {
    /** An Aadhaar number: 12 digits (blanks allowed between groups) not starting with 0 or 1. */
    public static boolean isValidAadhaar(String number) {
        // Spaces are removed first, so "2345 6789 0123" passes. Dashes or other separators fail.
        return number != null && number.replace(" ", "").matches("[2-9][0-9]{11}");
    }
}
