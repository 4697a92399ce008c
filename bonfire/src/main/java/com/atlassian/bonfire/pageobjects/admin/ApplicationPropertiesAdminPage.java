package com.atlassian.bonfire.pageobjects.admin;

/**
 * The application properties admin page, with the same admin links as the administration page.
 */
public class ApplicationPropertiesAdminPage extends JiraAdminPage
{
    @Override
    public String getUrl()
    {
        return "/secure/admin/ViewApplicationProperties.jspa";
    }
}
