// Stand-in for SAL's exception for a request that could not be made.
package com.atlassian.sal.api.net;

public class ResponseException extends Exception
{
    public ResponseException(Throwable cause)
    {
        super(cause);
    }
}
