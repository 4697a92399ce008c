// Stand-in for testkit's REST client base: a Jersey client that reads and writes JSON.
package com.atlassian.jira.testkit.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import org.codehaus.jackson.jaxrs.JacksonJsonProvider;

public abstract class RestApiClient<T extends RestApiClient<T>>
{
    private final Client client = Client.create(new DefaultClientConfig(JacksonJsonProvider.class));

    protected RestApiClient(JIRAEnvironmentData environmentData)
    {
    }

    protected WebResource resourceRoot(String url)
    {
        return client.resource(url);
    }
}
