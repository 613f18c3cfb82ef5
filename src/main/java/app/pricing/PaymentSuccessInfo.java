/*
 * Holds the texts that parseSuccessInfo reads from the payment "success" object.
 */
package app.pricing;

import java.util.ArrayList;

public class PaymentSuccessInfo {
    public String title;
    public ArrayList<String> instructions;
    public String instructionsTitle;
    public String subTitle;
}
