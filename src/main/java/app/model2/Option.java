package app.model2;

import app.nav.NavItem;

/**
 * Generic selectable item. Each constructor sets only some fields and leaves the rest at Java
 * defaults.
 */
public class Option {
    public int id;
    public String key;
    public String value;

    public String code;
    public String extra;

    public String name;
    public NavItem qualification;

    public int position;

    /** Display order and label of a home-page link (parsed lists also keep them in id and name). */
    public int order;
    public String label;


    public Option(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Option(String name) {
        this.name = name;
    }

    public Option(String name, String code, String extra) {
        this.name = name;
        this.code = code;
        this.extra = extra;
    }

    public Option() {
    }

    /**
     * Adapters that show this object use toString, so the visible label is name, which may be
     * null.
     */
    @Override
    public String toString() {
        return name;
    }


}
