package com.ibm.team.process.common;

/** Stand-in for the team platform's handle of a project area. */
public interface IProjectAreaHandle {
}
