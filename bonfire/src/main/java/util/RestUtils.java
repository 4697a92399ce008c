/*
 * Thin helpers over SAL's HttpClientRequest. doCall builds the request, lets a callback set the
 * body and timeouts, executes it and keeps only the status code. doGet and send are both built on
 * doCall. send also turns a non-2xx status or a ResponseException into IllegalStateException, so
 * its callers need no checked exceptions.
 */
package util;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.core.net.HttpClientRequest;
import com.atlassian.sal.core.net.HttpClientResponse;

public class RestUtils
{
    /**
     * Sets up a request, e.g. its body and timeouts, before it is made.
     */
    public interface RequestCallback
    {
        void visit(Request<HttpClientRequest, HttpClientResponse> request);
    }

    public static HttpResponse doCall(String url, Request.MethodType methodType, RequestCallback callback) throws ResponseException
    {
        HttpClientRequest request = new HttpClientRequest(methodType, url);
        // The callback runs before execute, so anything it sets, such as the body or timeouts,
        // applies to this single request.
        callback.visit(request);
        // The response body is never read; only the status code reaches the caller.
        return new HttpResponse(request.execute().getStatusCode());
    }

    public static HttpResponse doGet(String url) throws ResponseException
    {
        // The no-op callback sends the request with no body and with the request's own default
        // timeouts.
        return doCall(url, Request.MethodType.GET, request -> {});
    }

    /**
     * Sends the body; throws IllegalStateException on a non-success reply or a failed request.
     */
    public static void send(String url, Request.MethodType methodType, String body)
    {
        try
        {
            HttpResponse response = doCall(url, methodType, request -> request.setRequestBody(body));
            // isSuccessful accepts 200 through 299, so a 204 passes while a 302 redirect counts as
            // a failure.
            if (!response.isSuccessful())
            {
                throw new IllegalStateException("Received invalid return code " + response.getReturnCode() + " from " + url);
            }
        }
        catch (ResponseException e)
        {
            throw new IllegalStateException("Exception while requesting " + url, e);
        }
    }
}
