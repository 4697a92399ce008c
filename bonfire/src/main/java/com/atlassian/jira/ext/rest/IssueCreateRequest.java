package com.atlassian.jira.ext.rest;

/**
 * The JSON body posted to the issue-ext resource to create an issue.
 */
public class IssueCreateRequest {
    public final String projectKey;
    public final String summary;
    public final String description;

    public IssueCreateRequest(String projectKey, String summary, String description) {
        this.projectKey = projectKey;
        this.summary = summary;
        this.description = description;
    }
}
