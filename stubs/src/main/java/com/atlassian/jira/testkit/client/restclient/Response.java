// Stand-in for testkit's REST response: the status and the error body, if any.
package com.atlassian.jira.testkit.client.restclient;

public class Response
{
    public final int statusCode;
    public final Errors entity;

    public Response(int statusCode, Errors entity)
    {
        this.statusCode = statusCode;
        this.entity = entity;
    }

    @Override
    public String toString()
    {
        return "Response{statusCode=" + statusCode + ", entity=" + entity + "}";
    }
}
