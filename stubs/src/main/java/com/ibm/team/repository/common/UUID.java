/*
 * Immutable id string; generate draws a random Java UUID, and equality compares the strings.
 */
package com.ibm.team.repository.common;

/** Stand-in for the team platform's item id: an immutable id string. */
public final class UUID {

    private final String value;

    private UUID(String value) {
        this.value = value;
    }

    public static UUID generate() {
        return new UUID(java.util.UUID.randomUUID().toString());
    }

    public static UUID valueOf(String value) {
        return new UUID(value);
    }

    public String getUuidValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UUID && ((UUID) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
