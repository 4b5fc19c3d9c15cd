package com.ibm.team.repository.common;

/** Stand-in for the team platform's contributor (a user). */
public interface IContributor extends IContributorHandle {
}
