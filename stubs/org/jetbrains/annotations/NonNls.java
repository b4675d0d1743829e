// Stand-in for the host's @NonNls annotation.
package org.jetbrains.annotations;

public @interface NonNls {
}
