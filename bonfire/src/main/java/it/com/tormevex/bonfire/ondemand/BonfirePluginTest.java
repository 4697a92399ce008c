/*
 * Browser-driven integration tests that post a license string to the instance, restrict which
 * applications are enabled, log in as system administrator and assert that neither the license
 * link nor the settings link is visible on an admin page. Every test runs the same steps in the
 * same order: setLicense, then AppStatusRestHelper.enableOnly, then login, so the page is rendered
 * after both changes are in place. The injected jira product supplies the base URL for both REST
 * calls and drives the browser. Tests that enable one application check JiraAdminPage, and tests
 * that enable four check ApplicationPropertiesAdminPage.
 */
package it.com.tormevex.bonfire.ondemand;

import com.atlassian.applinks.core.Application;
import com.atlassian.bonfire.BonfireTestRunner;
import com.atlassian.bonfire.pageobjects.admin.ApplicationPropertiesAdminPage;
import com.atlassian.bonfire.pageobjects.admin.JiraAdminPage;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.atlassian.pageobjects.page.LoginPage;
import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.core.net.HttpClientRequest;
import com.atlassian.sal.core.net.HttpClientResponse;
import com.google.inject.Inject;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

import util.AppStatusRestHelper;
import util.HttpResponse;
import util.RestUtils;

@RunWith(BonfireTestRunner.class)
public class BonfirePluginTest
{
    /**
     * Opaque license payload that setLicense sends verbatim as the POST body; the embedded newline
     * characters are part of the string and are sent with it.
     */
    private static final String ENABLED_BONFIRE_LICENSE = "AAABkg0ODAoPeNp9kttOwkAQhu/7FE28pmmrJGrSRMQ1EjkF0FszbAdY2UOzu0V5e5ctjQUaLnqxc\n" +
            "/rn+6c3r5qFcyzCOA2T9PH2/rF7F5L5IkzjJAnWGlFuVFGgjoaMojRIcmaZkhkZL8hsOhvMSbAEs\n" +
            "VTqSoGSOQqQeWZ1icG4FEvUk9WHQW2yTlL31/Fn/xwqCry3Rml9TV9JC9SOQWDW56C34btLBVTJV\n" +
            "eTibIfV8Gmp6QYMvoDF7MDQiR86cRocl1vsC6xmTEYjMusPesM6RX4Lpve+r5ScCWYxr2XJCBjP6\n" +
            "EE32jrdp9y99wUHiTaiStQIzU1aqWYolMUjVhIHVJeULTlGshRvyjjJyhWXau2fOknvxzfTcMVxn\n" +
            "76c6TCkRQmSNnGdTenRJu/nZZ9FEF/uHihz0KZtWdfHdBtG8xe6zM7JOHNfpxvHwUSvQTIDnqVh8\n" +
            "L9JTXv7Gn3l+aGpVj/5SeWKmQ3uT7t55dynW+Oglp4TNmubBM249/jk4kcT2sQv0ckOeFnBroAbD\n" +
            "P4AbgpCUzAsAhQzd+SYe6Er7ijUYvrfiJcSLfZdxAIUcQh8hXUhvjCqlfdLvPOcQiAXM8o=X02jf";

    /**
     * Sent through setLicense in exactly the same way as the other two license constants; only the
     * payload differs.
     */
    private static final String DISABLED_BONFIRE_LICENSE = "AAABZw0ODAoPeNp9UVtPgzAUfu+vIPEZAkSWaELixBoXN7aw6Xsph62utKQtU/69HQxlc/GhD+fyn\n" +
            "e/Sm2fFnDXUjh86QXh/O7mPJg5eb5zQDwKUkyqX0pszCkIDLphhUsQ43eBslc3WGElRQEVEERvVA\n" +
            "EqbKge1LN80KB27P/ih/9iVc0kJn25BmG4nkcIQalJSQZxwovbOqx0hKkXp2T47QH981Si6Ixqei\n" +
            "IH4qM7171w/RCdxm7aG/sZyscBZMpvOhxH+qplqO1wjOKuYgWKgxQvCeEyPvN7e8j4Utm5rTgQYj\n" +
            "8pqsDBWctVVBpU0cLIVIKoaynIOnmiqF6ktYx9KGF2HryyjxfnogynyT+Dd+OKmRVkXwoAggo7d2\n" +
            "pTCU0pdnJe4CK1xGtvnRr6PlmpLBNOkoxzF8OtlHEKioNu8/A6q5GdxtlkyvYP2HM17g+9WxpEt7\n" +
            "H1dQ/3NDx8Ib3qVJeEa0DeLbfgnMCwCFD6E/L+r6quAsZyBSz0dnB73YD4AAhRZuo3lIUHu0Z1u1\n" +
            "BlTH1Oc1clklw==X02hl";

    /**
     * Sent through setLicense in exactly the same way as the other two license constants; only the
     * payload differs.
     */
    private static final String EXPIRED_BONFIRE_LICENSE = "AAABfg0ODAoPeNqVkkFrg0AQhe/7K4SeFRWkNCC02C0NTUxI0l7LZJ0k2+gqu2va/PtutMJG05QeP\n" +
            "DgzvPnem715ktxZYuX4oROEoygY+bcOXa6c0A8CspWIYldWFUpvwhkKhTTjmpcipumKLuaL8ZKSU\n" +
            "mRYgMhiLWskaV2sUc42rwqlit2AJKXQwHQKBcZJDnLvvKDQRCMU7wxyFBlI5U2BC40CBEP6VXF5f\n" +
            "ASN8YnC9e9cP+jP0wPkNTQozVpWio1n1vADtoV5LdkOFJ7rhOTHx+pYYYs0m07pIhk/TLqWtb8WO\n" +
            "S+4xqxzQQ1nHrOTDW9vbNxn5v9Y5SBQe6wsyNpwcIkDvktRXvTZCfw3kKuiH1zClQs2bVEXz6UyX\n" +
            "tvLhRH5FSH8ybJjvbrbdv6nKXv44ol7lJHfz2E40FEODdrbht0lTWPzuZHvk5ncguCqpbFuThKJT\n" +
            "bH/zJgsP7OzB5m3Ib0Z9ZNI2Ae3Z20wu94cyi503uyaldsGcoXkGxp9XbswLAIUTG5iU0sE6B8Yi\n" +
            "iURRExmXAfBkAwCFE5ze1Gn0eTX/RkL9TWgHe1WlaxZX02ii";

    /**
     * Never assigned in this class, so it must be filled by injection before any test runs, since
     * every test and setLicense dereference it.
     */
    @Inject
    protected JiraTestedProduct jira;

    public String getPluginKey()
    {
        return "com.atlassian.bonfire.plugin";
    }

    public String getPluginName()
    {
        return "Atlassian Bonfire - JIRA Plugin";
    }

    /**
     * Passed to enableOnly so that only this single application is enabled; the tests that use it
     * inspect JiraAdminPage.
     */
    public Application[] jiraOnly = new Application[] { Application.JIRA };

    /**
     * Passed to enableOnly so that these four applications are enabled together; the tests that
     * use it inspect ApplicationPropertiesAdminPage instead.
     */
    public Application[] allApps = new Application[] { Application.JIRA, Application.CONFLUENCE, Application.FISHEYE, Application.BAMBOO };

    /**
     * The license and the enabled application set are changed before login, so the admin page is
     * loaded under both; both assertions expect the links to be hidden.
     */
    @Test
    public void testBonfireAdminNotVisibleWhenDisabledJiraOnly()
    {
        setLicense(DISABLED_BONFIRE_LICENSE);
        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), jiraOnly);
        JiraAdminPage jiraAdminPage = jira.visit(LoginPage.class).loginAsSysAdmin(JiraAdminPage.class);
        Assert.assertFalse(jiraAdminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(jiraAdminPage.isBonfireSettingsLinkVisible());
    }

    /**
     * Same steps as the disabled case with a different license payload; both links are still
     * expected to be hidden.
     */
    @Test
    public void testBonfireAdminNotVisibleWhenExpiredJiraOnly()
    {
        setLicense(EXPIRED_BONFIRE_LICENSE);
        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), jiraOnly);
        JiraAdminPage jiraAdminPage = jira.visit(LoginPage.class).loginAsSysAdmin(JiraAdminPage.class);
        Assert.assertFalse(jiraAdminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(jiraAdminPage.isBonfireSettingsLinkVisible());
    }

    /**
     * Despite the enabled payload, this test asserts that both links are hidden when only one
     * application is enabled.
     */
    @Test
    public void testBonfireAdminNotVisibleWhenEnabledJiraOnly()
    {
        setLicense(ENABLED_BONFIRE_LICENSE);
        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), jiraOnly);
        JiraAdminPage jiraAdminPage = jira.visit(LoginPage.class).loginAsSysAdmin(JiraAdminPage.class);
        Assert.assertFalse(jiraAdminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(jiraAdminPage.isBonfireSettingsLinkVisible());
    }

    /**
     * The multi-product variant: enableOnly receives all four applications and the checks run
     * against ApplicationPropertiesAdminPage.
     */
    @Test
    public void testBonfireAdminNotVisibleWhenDisabledMultiProducts()
    {
        setLicense(DISABLED_BONFIRE_LICENSE);
        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), allApps);
        ApplicationPropertiesAdminPage adminPage = jira.visit(LoginPage.class).loginAsSysAdmin(ApplicationPropertiesAdminPage.class);
        Assert.assertFalse(adminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(adminPage.isBonfireSettingsLinkVisible());
    }

    /**
     * Same steps as the multi-product disabled case with a different license payload; both links
     * are expected to be hidden.
     */
    @Test
    public void testBonfireAdminNotVisibleWhenExpiredMultiProducts()
    {
        setLicense(EXPIRED_BONFIRE_LICENSE);
        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), allApps);
        ApplicationPropertiesAdminPage adminPage = jira.visit(LoginPage.class).loginAsSysAdmin(ApplicationPropertiesAdminPage.class);
        Assert.assertFalse(adminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(adminPage.isBonfireSettingsLinkVisible());
    }

    /**
     * All four applications are enabled together with the enabled payload, and both links are
     * still asserted hidden.
     */
    @Test
    public void testBonfireAdminNotVisibleWhenEnabledMultiProducts()
    {
        setLicense(ENABLED_BONFIRE_LICENSE);
        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), allApps);
        ApplicationPropertiesAdminPage adminPage = jira.visit(LoginPage.class).loginAsSysAdmin(ApplicationPropertiesAdminPage.class);
        Assert.assertFalse(adminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(adminPage.isBonfireSettingsLinkVisible());
    }

    /**
     * Converts every failure, whether an unsuccessful POST or a ResponseException, into an
     * IllegalStateException, so a test stops before any browser step if the license could not be
     * set.
     */
    private void setLicense(final String license)
    {
        // The servlet path is appended directly to the base URL, so both the POST and the
        // follow-up GET go to the same address.
        final String licensePluginUrl = jira.getProductInstance().getBaseUrl() + "/plugins/servlet/studio/license";
        try
        {
            final HttpResponse setLicenseResponse = RestUtils.doCall(licensePluginUrl, Request.MethodType.POST,
                    new RestUtils.RequestCallback()
                    {

                        @Override
                        public void visit(final Request<HttpClientRequest, HttpClientResponse> request)
                        {
                            request.setRequestBody(license);
                            // Both timeouts are in milliseconds: 30 * 1000 = 30000, which is
                            // thirty seconds each for connecting and for waiting on the socket.
                            request.setSoTimeout(30 * 1000);
                            request.setConnectionTimeout(30 * 1000);
                        }
                    });

            // A response that HttpResponse does not report as successful aborts the test, and the
            // message includes the return code and the URL.
            if (!setLicenseResponse.isSuccessful())
            {
                throw new IllegalStateException("Received invalid return code " + setLicenseResponse.getReturnCode() +
                        " from " + licensePluginUrl);
            }

            // Request the license servlet again after setting the license
            RestUtils.doGet(licensePluginUrl);
        }
        catch (ResponseException e)
        {
            // Wraps a ResponseException from either the POST or the follow-up GET and keeps it as
            // the cause.
            throw new IllegalStateException("Exception while requesting " + licensePluginUrl, e);
        }
    }
}
