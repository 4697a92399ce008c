// Stand-in for pageobjects' login page: logs in through the product's login form.
package com.atlassian.pageobjects.page;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;

import org.openqa.selenium.By;

public class LoginPage extends AbstractJiraPage
{
    @Override
    public String getUrl()
    {
        return "/login.jsp";
    }

    public <P extends AbstractJiraPage> P loginAsSysAdmin(Class<P> nextPage)
    {
        driver.findElement(By.name("os_username")).sendKeys("admin");
        driver.findElement(By.name("os_password")).sendKeys("admin");
        driver.findElement(By.name("login")).click();
        return jira.visit(nextPage);
    }
}
