/*
 * Functional tests that drive the issue creation REST extension through an IssueExtClient built
 * from the environment data. They check that creates in one project get consecutive keys, and that
 * a blank summary raises a RuntimeException carrying the 400 status and error body. They also
 * check that toResponse reports a status code with no entity.
 */
package it.com.tormevex.bonfire.rest.ext;

import com.atlassian.jira.ext.rest.IssueCreateRequest;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;

import it.com.tormevex.bonfire.util.BonfireFuncTestCase;

import javax.ws.rs.core.MediaType;

public class TestIssueExtResource extends BonfireFuncTestCase {

    private IssueExtClient client;

    @Override
    protected void setUpTest() {
        super.setUpTest();
        // Built after super.setUpTest() so each test gets a new client.
        client = new IssueExtClient(environmentData);
    }

    /**
     * Empty test so the runner finds at least one test in this class.
     */
    public void testSurefireIsHappy() throws Exception {}

    public void testCreateGivesTheProjectsNextKey() {
        // The keys assume project ONE has no issues yet: the first create gives ONE-1, the next
        // ONE-2.
        assertEquals("ONE-1", client.create(new IssueCreateRequest("ONE", "First issue", null)).key);
        assertEquals("ONE-2", client.create(new IssueCreateRequest("ONE", "Second issue", "With a description")).key);
    }

    public void testCreateWithBlankSummaryFailsWithTheErrorBody() {
        try {
            // A single space counts as a blank summary.
            client.create(new IssueCreateRequest("ONE", " ", null));
            fail("A blank summary was accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Server returned status 400:"));
            assertTrue(e.getMessage(), e.getMessage().contains("summary=The summary is required."));
        }
    }

    public void testToResponseGivesTheStatusWithoutEntity() {
        Response created = client.toResponse(() -> client.createExtResource().type(MediaType.APPLICATION_JSON_TYPE)
                .post(ClientResponse.class, new IssueCreateRequest("ONE", "Summary", null)));
        assertEquals(200, created.statusCode);
        assertNull(created.entity);

        // The fields resource answers an unknown project with a plain text body.
        Response notJson = client.toResponse(() -> Client.create().resource(environmentData.getBaseUrl() + "/rest/bonfire/1.0/fields")
                .queryParam("projectKey", "NOPE").get(ClientResponse.class));
        assertEquals(404, notJson.statusCode);
        // Both the JSON success and the plain text 404 leave the entity null.
        assertNull(notJson.entity);
    }
}
