/*
 * Declares no members of its own; everything comes from BaseDefaults.
 */
package app.ui.round;

import app.common.BaseDefaults;

public final class RoundDefaults extends BaseDefaults {
}
