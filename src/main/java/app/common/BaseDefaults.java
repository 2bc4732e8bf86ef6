package app.common;

/**
 * Base of the defaults holders (RoundDefaults); holds nothing itself.
 */
public class BaseDefaults {
}
