// Stand-in for jira-pageobjects' tested product: one HtmlUnit browser on the instance at the baseurl setting.
package com.atlassian.jira.pageobjects;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;
import com.atlassian.pageobjects.ProductInstance;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.lang.reflect.Constructor;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

public class JiraTestedProduct
{
    private final ProductInstance productInstance = new ProductInstance(System.getProperty("baseurl", "http://localhost:2990/jira"));
    private final WebDriver driver = new HtmlUnitDriver();
    private final Injector injector = Guice.createInjector(binder -> {
        binder.bind(JiraTestedProduct.class).toInstance(this);
        binder.bind(WebDriver.class).toInstance(driver);
    });

    public ProductInstance getProductInstance()
    {
        return productInstance;
    }

    /**
     * Opens the page at its URL in the browser.
     */
    public <P extends AbstractJiraPage> P visit(Class<P> pageClass, Object... args)
    {
        P page = bind(pageClass, args);
        driver.get(productInstance.getBaseUrl() + page.getUrl());
        return page;
    }

    /**
     * Gives the page object for what the browser shows now, without navigating.
     */
    public <P extends AbstractJiraPage> P bind(Class<P> pageClass, Object... args)
    {
        for (Constructor<?> constructor : pageClass.getConstructors())
        {
            if (constructor.getParameterCount() == args.length)
            {
                try
                {
                    P page = pageClass.cast(constructor.newInstance(args));
                    // This stub only fills @Inject members; the real pageobjects page binder also
                    // runs the page's lifecycle methods, such as those marked @Init and
                    // @WaitUntil.
                    injector.injectMembers(page);
                    return page;
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalArgumentException("Cannot create " + pageClass.getName(), e);
                }
            }
        }
        throw new IllegalArgumentException(pageClass.getName() + " has no constructor for " + args.length + " arguments");
    }
}
