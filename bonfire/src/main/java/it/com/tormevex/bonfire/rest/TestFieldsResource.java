/*
 * REST tests of the plugin's fields resource; each test runs on data that the base class's
 * setUpTest restores before the client is built. FieldsClient sends a GET to
 * rest/bonfire/1.0/fields under the environment's base URL, with the project key as a query
 * parameter. The tests read either the reply's status or a JSON map from field name to a required
 * flag.
 */
package it.com.tormevex.bonfire.rest;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.RestApiClient;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.GenericType;

import it.com.tormevex.bonfire.util.BonfireFuncTestCase;

import java.util.Map;

/**
 * The plugin's fields resource: the fields a new issue of a project takes, and whether each is required.
 */
public class TestFieldsResource extends BonfireFuncTestCase {
    private FieldsClient client;

    @Override
    protected void setUpTest() {
        super.setUpTest();
        // Built after super.setUpTest, because environmentData is only assigned there and would
        // still be null before it.
        client = new FieldsClient(environmentData);
    }

    public void testSummaryIsRequired() {
        Map<String, Boolean> fields = client.fields("ONE").getEntity(new GenericType<Map<String, Boolean>>() {});
        // Comparing with Boolean.TRUE fails both when summary is absent (get returns null) and
        // when it is false.
        assertEquals(Boolean.TRUE, fields.get("summary"));
    }

    public void testUnknownProjectIsNotFound() {
        assertEquals(404, client.fields("NOPE").getStatus());
    }

    private static class FieldsClient extends RestApiClient<FieldsClient> {
        private final JIRAEnvironmentData environmentData;

        FieldsClient(JIRAEnvironmentData environmentData) {
            super(environmentData);
            this.environmentData = environmentData;
        }

        ClientResponse fields(String projectKey) {
            return resourceRoot(environmentData.getBaseUrl().toExternalForm()).path("rest").path("bonfire").path("1.0").path("fields")
                    .queryParam("projectKey", projectKey).get(ClientResponse.class);
        }
    }
}
