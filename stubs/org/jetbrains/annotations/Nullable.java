// Stand-in for the host's @Nullable annotation.
package org.jetbrains.annotations;

public @interface Nullable {
}
