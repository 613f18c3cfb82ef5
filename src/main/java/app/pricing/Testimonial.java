/*
 * Quote from one testimonials entry; fields stay null when the JSON value is empty.
 */
package app.pricing;

public class Testimonial {
    public String name;
    public String companyName;
    public String logo;
    public String message;
}
