/*
 * Holds a string value tagged as either a URL or plain text.
 */
package app.model2;

public class ContentItem {
    public enum ContentType{
        Url,
        Text;
    }

    public ContentType type;
    public String value;
}
