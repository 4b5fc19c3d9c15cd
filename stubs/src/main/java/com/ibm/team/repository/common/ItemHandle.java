package com.ibm.team.repository.common;

import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

/**
 * Stand-in for the team platform's item handles: one class stands for a build definition,
 * workspace, work item, project area or contributor, made from its item id. It has no origin.
 */
public class ItemHandle implements IBuildDefinitionHandle, IWorkspaceHandle, IWorkItemHandle, IProjectAreaHandle, IContributor {

    private final UUID itemId;

    public ItemHandle(UUID itemId) {
        this.itemId = itemId;
    }

    public UUID getItemId() {
        return itemId;
    }

    public Object getOrigin() {
        return null;
    }
}
