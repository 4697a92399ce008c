/*
 * Base for browser tests run by BonfireTestRunner, which injects the JiraTestedProduct; before
 * each test it logs in as system administrator, and navigateToPage opens pages within that
 * logged-in session.
 */
package it.com.tormevex.bonfire.webdriver;

import com.atlassian.bonfire.BonfireTestRunner;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.jira.pageobjects.pages.DashboardPage;
import com.atlassian.pageobjects.page.LoginPage;
import com.google.inject.Inject;

import org.junit.Before;
import org.junit.runner.RunWith;

@RunWith (BonfireTestRunner.class)
public class AbstractBonfireWebTest
{
    @Inject
    protected JiraTestedProduct jira;

    @Before
    public void prepare()
    {
        LoginPage loginPage = jira.visit(LoginPage.class);
        loginPage.loginAsSysAdmin(DashboardPage.class);
    }

    // The args are forwarded to jira.visit, for example the project key the session tests pass for
    // BonfireProjectTabPanel.
    protected <P extends AbstractJiraPage> P navigateToPage(Class<P> page, Object... args)
    {
        return jira.visit(page, args);
    }
}
