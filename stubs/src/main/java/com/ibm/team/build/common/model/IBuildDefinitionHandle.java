package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.UUID;

/** Stand-in for the team platform's handle of a build definition. */
public interface IBuildDefinitionHandle {

    UUID getItemId();

    Object getOrigin();
}
