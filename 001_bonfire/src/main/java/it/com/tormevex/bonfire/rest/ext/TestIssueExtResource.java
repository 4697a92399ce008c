package it.com.tormevex.bonfire.rest.ext;

import it.com.tormevex.bonfire.util.BonfireFuncTestCase;

public class TestIssueExtResource extends BonfireFuncTestCase {

    @Override
    protected void setUpTest() {
        super.setUpTest();
    }

    /**
     * Empty test so the runner finds at least one test in this class.
     */
    public void testSurefireIsHappy() throws Exception {}


}
