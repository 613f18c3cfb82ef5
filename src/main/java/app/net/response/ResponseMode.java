/*
 * A deprecated mode with one value, which LegacyApiRequest uses as its default.
 */
package app.net.response;

@Deprecated
public enum ResponseMode {
    Response,
}
