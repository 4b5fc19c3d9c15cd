package com.ibm.team.enterprise.buildablesubset.common;

/**
 * Combines the files of two rules. It goes to the server by its name.
 */
public interface IBuildSubsetBinaryOperator {

    String name();

    enum Operator implements IBuildSubsetBinaryOperator {
        /** The files of either rule. */
        UNION,
        /** The files of both rules. */
        INTERSECTION
    }
}
