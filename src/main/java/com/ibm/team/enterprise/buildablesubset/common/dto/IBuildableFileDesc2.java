package com.ibm.team.enterprise.buildablesubset.common.dto;

/**
 * Describes a buildable file to put into a subset.
 */
public interface IBuildableFileDesc2 {
}
