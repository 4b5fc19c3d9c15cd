package com.ibm.team.enterprise.buildablesubset.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.Map;

/**
 * Gives the parser that writes a rule as the JSON the server reads.
 */
public final class BuildSubsetRuleParserFactory {

    private static final BuildSubsetRuleParserFactory INSTANCE = new BuildSubsetRuleParserFactory();

    private final Parser parser = new Parser();

    private BuildSubsetRuleParserFactory() {}

    public static BuildSubsetRuleParserFactory getInstance() {
        return INSTANCE;
    }

    /**
     * BuildSubsetRule is the one kind of rule, so every rule gets its parser.
     */
    public Parser getParser(IBuildSubsetRule rule) {
        return parser;
    }

    public static class Parser {

        /**
         * @return <code>{"pattern": ...}</code>
         */
        public String toJSON(IBuildSubsetRule rule) throws TeamRepositoryException {
            try {
                return new ObjectMapper().writeValueAsString(Map.of(BuildSubsetRule.PATTERN, ((BuildSubsetRule) rule).getPattern()));
            } catch (JsonProcessingException e) {
                throw new TeamRepositoryException(e);
            }
        }
    }
}
