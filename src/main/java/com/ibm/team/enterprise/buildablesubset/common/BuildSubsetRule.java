package com.ibm.team.enterprise.buildablesubset.common;

/**
 * Selects the files whose path matches a glob pattern.
 */
public class BuildSubsetRule implements IBuildSubsetRule {

    public static final String PATTERN = "pattern"; //$NON-NLS-1$

    private final String pattern;

    public BuildSubsetRule(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }
}
