/*
 * Picks which upload endpoint and JSON path key UploadTask uses.
 */
package app.profile;

public enum UploadType { Image, Resume}
