/*
 * Three search source kinds, plain constants carrying no data.
 */
package app.api;

public enum SearchSource {
    V0Jobs,
    PredefinedUrl,
    None
}
