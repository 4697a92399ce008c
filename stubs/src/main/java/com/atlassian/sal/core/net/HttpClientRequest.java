// Stand-in for SAL's HTTP request: makes the call over HttpURLConnection.
package com.atlassian.sal.core.net;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.ResponseException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends each request over a fresh HttpURLConnection and keeps only the status code, whereas SAL's
 * response also gives the body.
 */
public class HttpClientRequest implements Request<HttpClientRequest, HttpClientResponse>
{
    private final MethodType methodType;
    private final String url;
    private String requestBody;
    private int soTimeout;
    private int connectionTimeout;

    public HttpClientRequest(MethodType methodType, String url)
    {
        this.methodType = methodType;
        this.url = url;
    }

    @Override
    public HttpClientRequest setRequestBody(String requestBody)
    {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public HttpClientRequest setSoTimeout(int soTimeout)
    {
        this.soTimeout = soTimeout;
        return this;
    }

    @Override
    public HttpClientRequest setConnectionTimeout(int connectionTimeout)
    {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    @Override
    public HttpClientResponse execute() throws ResponseException
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(methodType.name());
            connection.setReadTimeout(soTimeout);
            connection.setConnectTimeout(connectionTimeout);
            if (requestBody != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream())
                {
                    out.write(requestBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            HttpClientResponse response = new HttpClientResponse(connection.getResponseCode());
            connection.disconnect();
            return response;
        }
        catch (IOException e)
        {
            throw new ResponseException(e);
        }
    }
}
