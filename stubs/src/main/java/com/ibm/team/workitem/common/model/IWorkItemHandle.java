package com.ibm.team.workitem.common.model;

/** Stand-in for the team platform's handle of a work item. */
public interface IWorkItemHandle {
}
