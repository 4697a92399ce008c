// Stand-in for testkit's environment data: the instance named by the baseurl setting.
package com.atlassian.jira.testkit.client;

import java.net.MalformedURLException;
import java.net.URL;

public class JIRAEnvironmentData
{
    private final URL baseUrl;

    public JIRAEnvironmentData()
    {
        try
        {
            baseUrl = new URL(System.getProperty("baseurl", "http://localhost:2990/jira"));
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    public URL getBaseUrl()
    {
        return baseUrl;
    }
}
