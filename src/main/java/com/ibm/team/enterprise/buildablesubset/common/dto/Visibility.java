package com.ibm.team.enterprise.buildablesubset.common.dto;

/**
 * Who sees a subset: its owner alone, or everyone.
 */
public enum Visibility {
    PERSONAL,
    SHARED
}
