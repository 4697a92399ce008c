// Stand-in for SAL's request interface: only the members the suites and their helpers call.
package com.atlassian.sal.api.net;

public interface Request<T extends Request<?, ?>, RESP>
{
    enum MethodType
    {
        GET, POST, PUT, DELETE
    }

    T setRequestBody(String requestBody);

    T setSoTimeout(int soTimeout);

    T setConnectionTimeout(int connectionTimeout);

    RESP execute() throws ResponseException;
}
