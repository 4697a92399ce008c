/*
 * Test client that posts issue-creation requests as JSON to the Bonfire issue-ext REST resource of
 * the Jira instance under test and turns replies into testkit Response objects. create builds its
 * target from the environment's base URL through createExtResource. An error status makes Jersey
 * throw UniformInterfaceException, and create turns the response carried by that exception into a
 * Response holding the status and the parsed Errors. The Method callback lets a caller wrap any
 * request so that a 200 gives an entity-free Response and any other status goes through the same
 * error parsing.
 */
package it.com.tormevex.bonfire.rest.ext;

import com.atlassian.jira.ext.rest.IssueCreateRequest;
import com.atlassian.jira.ext.rest.IssueCreateResponse;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.RestApiClient;
import com.atlassian.jira.testkit.client.restclient.Errors;
import com.atlassian.jira.testkit.client.restclient.Response;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;

import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

class IssueExtClient extends RestApiClient<IssueExtClient> {
    private static final Logger log = Logger.getLogger(IssueExtClient.class);

    private final JIRAEnvironmentData environmentData;

    /**
     * Deferred request: toResponse(Method) invokes call exactly once and then closes the
     * ClientResponse it gets back.
     */
    public static interface Method {
        ClientResponse call();
    }

    public IssueCreateResponse create(final IssueCreateRequest issue) {
        try {
            return createExtResource()
                    .type(MediaType.APPLICATION_JSON_TYPE)
                    .post(IssueCreateResponse.class, issue);
        }
        catch (final UniformInterfaceException e) {
            // The message holds the status and the Response built from the error body; building
            // that Response also closes the body.
            throw new RuntimeException(String.format("Server returned status %d: %s", e.getResponse().getStatus(), toResponse(e.getResponse())));
        }
    }


    protected WebResource createExtResource() {
        // Gives the path <baseUrl>/rest/bonfire/1.0/issue-ext, so a base URL ending in a context
        // path keeps that prefix.
        return resourceRoot(environmentData.getBaseUrl().toExternalForm())
            .path("rest").path("bonfire").path("1.0").path("issue-ext");
    }

    IssueExtClient(final JIRAEnvironmentData environmentData) {
        super(environmentData);
        this.environmentData = environmentData;
    }


    protected Response toResponse(Method method) {
        ClientResponse clientResponse = method.call();
        // Only an exact 200 skips body parsing, so a 201 or 204 still goes through
        // toResponse(ClientResponse).
        if (clientResponse.getStatus() == 200) {
            Response response = new Response(clientResponse.getStatus(), null);
            clientResponse.close();
            return response;
        }
        else {
            return toResponse(clientResponse);
        }
    }

    protected Response toResponse(ClientResponse clientResponse) {
        Errors entity = null;
        // Errors are read only from a JSON body; a body that fails to parse is logged at debug and
        // leaves entity null, so the caller still gets the status.
        if (clientResponse.hasEntity() && MediaType.APPLICATION_JSON_TYPE.isCompatible(clientResponse.getType())) {
            try {
                entity = clientResponse.getEntity(Errors.class);
            } catch (Exception e) {
                log.debug("Failed to deserialise Errors from response", e);
            }
        }
        Response response = new Response(clientResponse.getStatus(), entity);
        clientResponse.close();
        return response;
    }
}
