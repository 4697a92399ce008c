// Stand-in for SAL's HTTP response: the status the server answered with.
package com.atlassian.sal.core.net;

public class HttpClientResponse
{
    private final int statusCode;

    public HttpClientResponse(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
