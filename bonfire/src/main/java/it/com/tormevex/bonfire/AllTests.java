/*
 * Builds a JUnit suite that runs the TestFieldsResource integration tests under one suite name.
 */
package it.com.tormevex.bonfire;

import it.com.tormevex.bonfire.rest.TestFieldsResource;

import junit.framework.TestSuite;

public class AllTests
{
	public static  TestSuite suite()
	{
		TestSuite suite = new TestSuite("Integration tests for Bonfire");
		// addTestSuite runs each test method of the given class.
		suite.addTestSuite(TestFieldsResource.class);
		return suite;
	}
}
