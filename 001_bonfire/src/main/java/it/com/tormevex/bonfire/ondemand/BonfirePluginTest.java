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
import com.google.inject.Inject;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

import util.AppStatusRestHelper;
import util.HttpResponse;
import util.RestUtils;

@RunWith(BonfireTestRunner.class)
public class BonfirePluginTest {
    @Inject
    protected JiraTestedProduct jira;

    /**
     * These license strings are posted verbatim by setLicense; each one names the license state a
     * test sets up.
     */
    private static final String ENABLED_BONFIRE_LICENSE = "AAABkg0ODAoPeNp9kttOwkAQhu/7FE28pmmrJGrSRMQ1EjkF0FszbAdY2UOzu0V5e5ctjQUaLnqxc\n" +
            "/rn+6c3r5qFcyzCOA2T9PH2/rF7F5L5IkzjJAnWGlFuVFGgjoaMojRIcmaZkhkZL8hsOhvMSbAEs\n" +
            "VTqSoGSOQqQeWZ1icG4FEvUk9WHQW2yTlL31/Fn/xwqCry3Rml9TV9JC9SOQWDW56C34btLBVTJV\n" +
            "eTibIfV8Gmp6QYMvoDF7MDQiR86cRocl1vsC6xmTEYjMusPesM6RX4Lpve+r5ScCWYxr2XJCBjP6\n" +
            "EE32jrdp9y99wUHiTaiStQIzU1aqWYolMUjVhIHVJeULTlGshRvyjjJyhWXau2fOknvxzfTcMVxn\n" +
            "76c6TCkRQmSNnGdTenRJu/nZZ9FEF/uHihz0KZtWdfHdBtG8xe6zM7JOHNfpxvHwUSvQTIDnqVh8\n" +
            "L9JTXv7Gn3l+aGpVj/5SeWKmQ3uT7t55dynW+Oglp4TNmubBM249/jk4kcT2sQv0ckOeFnBroAbD\n" +
            "P4AbgpCUzAsAhQzd+SYe6Er7ijUYvrfiJcSLfZdxAIUcQh8hXUhvjCqlfdLvPOcQiAXM8o=X02jf";

    private static final String DISABLED_BONFIRE_LICENSE = "AAABZw0ODAoPeNp9UVtPgzAUfu+vIPEZAkSWaELixBoXN7aw6Xsph62utKQtU/69HQxlc/GhD+fyn\n" +
            "e/Sm2fFnDXUjh86QXh/O7mPJg5eb5zQDwKUkyqX0pszCkIDLphhUsQ43eBslc3WGElRQEVEERvVA\n" +
            "EqbKge1LN80KB27P/ih/9iVc0kJn25BmG4nkcIQalJSQZxwovbOqx0hKkXp2T47QH981Si6Ixqei\n" +
            "IH4qM7171w/RCdxm7aG/sZyscBZMpvOhxH+qplqO1wjOKuYgWKgxQvCeEyPvN7e8j4Utm5rTgQYj\n" +
            "8pqsDBWctVVBpU0cLIVIKoaynIOnmiqF6ktYx9KGF2HryyjxfnogynyT+Dd+OKmRVkXwoAggo7d2\n" +
            "pTCU0pdnJe4CK1xGtvnRr6PlmpLBNOkoxzF8OtlHEKioNu8/A6q5GdxtlkyvYP2HM17g+9WxpEt7\n" +
            "H1dQ/3NDx8Ib3qVJeEa0DeLbfgnMCwCFD6E/L+r6quAsZyBSz0dnB73YD4AAhRZuo3lIUHu0Z1u1\n" +
            "BlTH1Oc1clklw==X02hl";

    private static final String EXPIRED_BONFIRE_LICENSE = "AAABfg0ODAoPeNqVkkFrg0AQhe/7K4SeFRWkNCC02C0NTUxI0l7LZJ0k2+gqu2va/PtutMJG05QeP\n" +
            "DgzvPnem715ktxZYuX4oROEoygY+bcOXa6c0A8CspWIYldWFUpvwhkKhTTjmpcipumKLuaL8ZKSU\n" +
            "mRYgMhiLWskaV2sUc42rwqlit2AJKXQwHQKBcZJDnLvvKDQRCMU7wxyFBlI5U2BC40CBEP6VXF5f\n" +
            "ASN8YnC9e9cP+jP0wPkNTQozVpWio1n1vADtoV5LdkOFJ7rhOTHx+pYYYs0m07pIhk/TLqWtb8WO\n" +
            "S+4xqxzQQ1nHrOTDW9vbNxn5v9Y5SBQe6wsyNpwcIkDvktRXvTZCfw3kKuiH1zClQs2bVEXz6UyX\n" +
            "tvLhRH5FSH8ybJjvbrbdv6nKXv44ol7lJHfz2E40FEODdrbht0lTWPzuZHvk5ncguCqpbFuThKJT\n" +
            "bH/zJgsP7OzB5m3Ib0Z9ZNI2Ae3Z20wu94cyi503uyaldsGcoXkGxp9XbswLAIUTG5iU0sE6B8Yi\n" +
            "iURRExmXAfBkAwCFE5ze1Gn0eTX/RkL9TWgHe1WlaxZX02ii";

    /**
     * Passed to enableOnly, so only these applications stay enabled for the rest of that test.
     */
    public Application[] jiraOnly = new Application[]{Application.JIRA};
    /**
     * The multi-product tests enable all four applications at once.
     */
    public Application[] allApps = new Application[]{Application.JIRA, Application.CONFLUENCE, Application.FISHEYE, Application.BAMBOO};

    public String getPluginKey() {
        return "com.atlassian.bonfire.plugin";
    }

    public String getPluginName() {
        return "Atlassian Bonfire - JIRA Plugin";
    }

    @Test
    public void testBonfireAdminNotVisibleWhenDisabledJiraOnly() {
        setLicense(DISABLED_BONFIRE_LICENSE);

        // This runs after the license has been set, so every test starts from a known license
        // state.
        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), jiraOnly);

        final JiraAdminPage jiraAdminPage = jira.visit(LoginPage.class).loginAsSysAdmin(JiraAdminPage.class);

        Assert.assertFalse(jiraAdminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(jiraAdminPage.isBonfireSettingsLinkVisible());
    }

    @Test
    public void testBonfireAdminNotVisibleWhenExpiredJiraOnly() {
        setLicense(EXPIRED_BONFIRE_LICENSE);

        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), jiraOnly);

        final JiraAdminPage jiraAdminPage = jira.visit(LoginPage.class).loginAsSysAdmin(JiraAdminPage.class);

        Assert.assertFalse(jiraAdminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(jiraAdminPage.isBonfireSettingsLinkVisible());

    }

    /**
     * Even with the enabled license, both links are expected to stay hidden in the Jira-only
     * setup.
     */
    @Test
    public void testBonfireAdminNotVisibleWhenEnabledJiraOnly() {
        setLicense(ENABLED_BONFIRE_LICENSE);

        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), jiraOnly);

        final JiraAdminPage jiraAdminPage = jira.visit(LoginPage.class).loginAsSysAdmin(JiraAdminPage.class);

        Assert.assertFalse(jiraAdminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(jiraAdminPage.isBonfireSettingsLinkVisible());
    }

    @Test
    public void testBonfireAdminNotVisibleWhenDisabledMultiProducts() {
        setLicense(DISABLED_BONFIRE_LICENSE);

        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), allApps);

        // With all applications enabled, the checks run on ApplicationPropertiesAdminPage rather
        // than JiraAdminPage.
        final ApplicationPropertiesAdminPage adminPage = jira.visit(LoginPage.class).loginAsSysAdmin(ApplicationPropertiesAdminPage.class);

        Assert.assertFalse(adminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(adminPage.isBonfireSettingsLinkVisible());
    }

    @Test
    public void testBonfireAdminNotVisibleWhenExpiredMultiProducts() {
        setLicense(EXPIRED_BONFIRE_LICENSE);

        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), allApps);

        final ApplicationPropertiesAdminPage jiraAdminPage = jira.visit(LoginPage.class).loginAsSysAdmin(ApplicationPropertiesAdminPage.class);

        Assert.assertFalse(jiraAdminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(jiraAdminPage.isBonfireSettingsLinkVisible());
    }

    /**
     * All six tests expect both links hidden, whatever the license state or the set of enabled
     * applications.
     */
    @Test
    public void testBonfireAdminNotVisibleWhenEnabledMultiProducts() {
        setLicense(ENABLED_BONFIRE_LICENSE);

        AppStatusRestHelper.enableOnly(jira.getProductInstance().getBaseUrl(), allApps);

        final ApplicationPropertiesAdminPage jiraAdminPage = jira.visit(LoginPage.class).loginAsSysAdmin(ApplicationPropertiesAdminPage.class);
        Assert.assertFalse(jiraAdminPage.isBonfireLicenseLinkVisible());
        Assert.assertFalse(jiraAdminPage.isBonfireSettingsLinkVisible());
    }

    /**
     * Every test calls this first, so license state is in place before app status changes and
     * before login.
     */
    private void setLicense(final String license) {
        String licensePluginUrl = jira.getProductInstance().getBaseUrl() + "/plugins/servlet/studio/license";
        try {
            HttpResponse setLicenseResponse = RestUtils.doCall(licensePluginUrl, Request.MethodType.POST, new RestUtils.RequestCallback() {
                @Override
                public void visit(Request<HttpClientRequest> request) {
                    // The license text goes as the raw POST body, unchanged.
                    request.setRequestBody(license);
                    // Both the socket and connection timeouts are 30000 ms, which is 30 seconds
                    // each.
                    request.setSoTimeout(30000);
                    request.setConnectionTimeout(30000);
                }
            });
            // A non-success status stops the test here instead of letting the UI assertions run
            // against an unknown license state.
            if (!setLicenseResponse.isSuccessful()) {
                throw new IllegalStateException("Received invalid return code " + setLicenseResponse.getReturnCode() + " from " + licensePluginUrl);
            }
            // The body of this GET is discarded; it can only fail the setup by throwing a
            // ResponseException.
            RestUtils.doGet(licensePluginUrl);
        } catch (ResponseException e) {
            // A network failure is wrapped with the URL so the failing request shows in the test
            // report.
            throw new IllegalStateException("Exception while requesting " + licensePluginUrl, e);
        }
    }

}
