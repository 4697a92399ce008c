package util;

import com.atlassian.applinks.core.Application;
import com.atlassian.sal.api.net.Request;

import java.util.Arrays;
import java.util.stream.Collectors;

public class AppStatusRestHelper
{
    /**
     * Makes the given applications the only ones enabled on the instance.
     */
    public static void enableOnly(String baseUrl, Application[] applications)
    {
        RestUtils.send(baseUrl + "/rest/applications/1.0/enabled", Request.MethodType.PUT,
                Arrays.stream(applications).map(Application::name).collect(Collectors.joining(",")));
    }
}
