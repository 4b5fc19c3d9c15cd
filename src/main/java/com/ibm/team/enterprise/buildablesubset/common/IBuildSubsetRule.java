package com.ibm.team.enterprise.buildablesubset.common;

/**
 * A rule that selects buildable files. BuildSubsetRuleParserFactory gives the parser of its kind.
 */
public interface IBuildSubsetRule {
}
