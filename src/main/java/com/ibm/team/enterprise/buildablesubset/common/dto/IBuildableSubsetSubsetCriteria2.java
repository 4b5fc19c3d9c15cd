package com.ibm.team.enterprise.buildablesubset.common.dto;

import java.util.List;

/**
 * A criterion made of child criteria.
 */
public interface IBuildableSubsetSubsetCriteria2 extends IBuildableSubsetCriteria2 {

    List<IBuildableSubsetCriteria2> getChildCriteria();
}
