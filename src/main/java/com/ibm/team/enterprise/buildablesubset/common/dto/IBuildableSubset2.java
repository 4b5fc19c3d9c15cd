package com.ibm.team.enterprise.buildablesubset.common.dto;

import java.util.List;

/**
 * A named subset of a build definition, made of criteria.
 */
public interface IBuildableSubset2 {

    String getName();

    List<IBuildableSubsetCriteria2> getCriteria();
}
