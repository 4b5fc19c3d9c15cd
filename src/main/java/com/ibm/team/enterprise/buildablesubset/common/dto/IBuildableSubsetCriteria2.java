package com.ibm.team.enterprise.buildablesubset.common.dto;

/**
 * One criterion of a subset; it points back at the subset that holds it.
 */
public interface IBuildableSubsetCriteria2 {

    IBuildableSubset2 getSubset();

    void setSubset(IBuildableSubset2 subset);
}
