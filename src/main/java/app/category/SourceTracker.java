/*
 * A shared mutable holder for a source label (default "direct") and a referrer.
 */
package app.category;

public class SourceTracker {
    public static final SourceTracker DEFAULT = new SourceTracker();
    public String source = "direct";
    public String referrer;
}
