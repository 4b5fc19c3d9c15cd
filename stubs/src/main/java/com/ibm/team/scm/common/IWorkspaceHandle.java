package com.ibm.team.scm.common;

import com.ibm.team.repository.common.UUID;

/** Stand-in for the team platform's handle of a source control workspace. */
public interface IWorkspaceHandle {

    UUID getItemId();
}
