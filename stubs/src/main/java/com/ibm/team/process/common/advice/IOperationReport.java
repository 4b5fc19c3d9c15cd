package com.ibm.team.process.common.advice;

/** Stand-in for the team platform's report of a process operation. */
public interface IOperationReport {
}
