/*
 * A page object for the administration page at /secure/admin/default.jspa; its two checks report
 * whether the plugin's licence link and settings link, looked up by element id, are shown.
 */
package com.atlassian.bonfire.pageobjects.admin;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Jira's administration page, with the plugin's admin links.
 */
public class JiraAdminPage extends AbstractJiraPage
{
    @Override
    public String getUrl()
    {
        return "/secure/admin/default.jspa";
    }

    public boolean isBonfireLicenseLinkVisible()
    {
        return isVisible("bonfire-license");
    }

    public boolean isBonfireSettingsLinkVisible()
    {
        return isVisible("bonfire-settings");
    }

    private boolean isVisible(String id)
    {
        // findElements returns an empty list rather than throwing when no element has the id, so a
        // missing link reads as not visible; only the first match is checked.
        List<WebElement> links = driver.findElements(By.id(id));
        return !links.isEmpty() && links.get(0).isDisplayed();
    }
}
