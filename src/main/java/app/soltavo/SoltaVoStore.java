/*
 * Wraps a letter list so Gson writes it as one object.
 */
package app.soltavo;

import java.io.Serializable;
import java.util.ArrayList;

public class SoltaVoStore implements Serializable {
    public ArrayList<SoltaVo> items;
}
