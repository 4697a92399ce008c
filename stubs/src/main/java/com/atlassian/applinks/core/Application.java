// Stand-in for applinks' application types.
package com.atlassian.applinks.core;

public enum Application
{
    JIRA, CONFLUENCE, FISHEYE, BAMBOO
}
