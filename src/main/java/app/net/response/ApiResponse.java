/*
 * A plain result record that a ResponseListener receives for one request.
 */
package app.net.response;

import app.model2.Option;

public class ApiResponse {
    public String body;
    public Option tag;
    public int code;
    public int flags;
}
