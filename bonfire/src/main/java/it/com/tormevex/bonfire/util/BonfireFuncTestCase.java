/*
 * A JUnit 3 base class whose setUp calls the overridable setUpTest. setUpTest points
 * environmentData at the configured instance and posts xml/empty.xml to the backdoor restore
 * resource. restoreData is static, so the runner can restore a class's data once without a test
 * instance.
 */
package it.com.tormevex.bonfire.util;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.sal.api.net.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import junit.framework.TestCase;

import util.RestUtils;

/**
 * Base of the REST func tests: each test starts on freshly restored data.
 */
public abstract class BonfireFuncTestCase extends TestCase {
    protected JIRAEnvironmentData environmentData;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Subclasses override setUpTest rather than setUp, and must call super.setUpTest first to
        // get environmentData and the restore.
        setUpTest();
    }

    protected void setUpTest() {
        environmentData = new JIRAEnvironmentData();
        restoreData(environmentData.getBaseUrl().toExternalForm(), "xml/empty.xml");
    }

    /**
     * Replaces the instance's data with the data in the given resource.
     */
    public static void restoreData(String baseUrl, String resource) {
        try (InputStream in = BonfireFuncTestCase.class.getClassLoader().getResourceAsStream(resource)) {
            // The resource's bytes are decoded as UTF-8 and posted as a single string body; send
            // throws IllegalStateException on a non-2xx reply or a failed request.
            RestUtils.send(baseUrl + "/rest/backdoor/1.0/restore", Request.MethodType.POST, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
