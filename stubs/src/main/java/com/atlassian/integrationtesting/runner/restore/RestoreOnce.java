// Stand-in for integrationtesting's annotation: the data to restore once before a test class.
package com.atlassian.integrationtesting.runner.restore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestoreOnce
{
    String value();
}
