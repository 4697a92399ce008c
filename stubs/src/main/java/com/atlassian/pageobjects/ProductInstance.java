// Stand-in for pageobjects' product instance: where the product under test runs.
package com.atlassian.pageobjects;

public class ProductInstance
{
    private final String baseUrl;

    public ProductInstance(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }
}
