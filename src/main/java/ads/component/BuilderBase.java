/*
 * Declares an abstract builder step whose subclasses return a BuiltComponent from createBuilder.
 */
package ads.component;

public abstract class BuilderBase
        extends BuilderRoot {

    public abstract BuiltComponent
    createBuilder();
}
