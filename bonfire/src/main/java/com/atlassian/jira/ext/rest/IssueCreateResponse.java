package com.atlassian.jira.ext.rest;

/**
 * The JSON body the issue-ext resource answers a create with: the new issue's key.
 */
public class IssueCreateResponse {
    public String key;
}
