package com.ibm.team.repository.client.util;

/** Stand-in for the team platform's base class of client libraries that send events. */
public class EventSource {
}
