package com.ibm.team.repository.common;

/** Stand-in for the team platform's handle of a contributor (a user). */
public interface IContributorHandle {

    UUID getItemId();
}
