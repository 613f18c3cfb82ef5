/*
 * Declares a message type that takes all its behavior from MessageBase, typed to itself.
 */
package ads.component;

public final class ConfigToken extends MessageBase<ConfigToken> {
}
