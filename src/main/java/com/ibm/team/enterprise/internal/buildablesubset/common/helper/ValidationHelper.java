package com.ibm.team.enterprise.internal.buildablesubset.common.helper;

/**
 * Checks of the arguments that callers hand in.
 */
public final class ValidationHelper {

    private ValidationHelper() {}

    /**
     * @throws IllegalArgumentException naming the argument when its value is <code>null</code>
     */
    public static void validateNotNull(String name, Object value) throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null"); //$NON-NLS-1$
        }
    }
}
