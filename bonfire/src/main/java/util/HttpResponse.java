package util;

/**
 * The outcome of a call made by RestUtils.
 */
public class HttpResponse
{
    private final int returnCode;

    public HttpResponse(int returnCode)
    {
        this.returnCode = returnCode;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public boolean isSuccessful()
    {
        return returnCode >= 200 && returnCode < 300;
    }
}
