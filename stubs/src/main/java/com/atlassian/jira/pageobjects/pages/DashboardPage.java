// Stand-in for jira-pageobjects' dashboard page.
package com.atlassian.jira.pageobjects.pages;

public class DashboardPage extends AbstractJiraPage
{
    @Override
    public String getUrl()
    {
        return "/secure/Dashboard.jspa";
    }
}
