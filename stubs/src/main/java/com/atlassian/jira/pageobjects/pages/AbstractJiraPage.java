// Stand-in for jira-pageobjects' page base: the product and browser are injected when a page is bound.
package com.atlassian.jira.pageobjects.pages;

import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.google.inject.Inject;

import org.openqa.selenium.WebDriver;

public abstract class AbstractJiraPage
{
    @Inject
    protected JiraTestedProduct jira;

    @Inject
    protected WebDriver driver;

    /**
     * The page's path under the base URL.
     */
    public abstract String getUrl();
}
