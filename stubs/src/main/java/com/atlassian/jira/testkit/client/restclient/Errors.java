// Stand-in for testkit's error body: general messages, and messages by field.
package com.atlassian.jira.testkit.client.restclient;

import java.util.List;
import java.util.Map;

public class Errors
{
    public List<String> errorMessages;
    public Map<String, String> errors;

    @Override
    public String toString()
    {
        return "Errors{errorMessages=" + errorMessages + ", errors=" + errors + "}";
    }
}
