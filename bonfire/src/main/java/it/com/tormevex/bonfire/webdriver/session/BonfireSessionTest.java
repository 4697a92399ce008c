/*
 * Browser tests that follow one Bonfire test session in project ONE through its life: licensing
 * and creating it, opening it, moving its status, renaming it and completing it. The class
 * restores xml/empty.xml through RestoreOnce, and the tests don't each create their own session.
 * Later tests expect the session made by the create test, and the status checks assume that the
 * start, pause and resume steps have already run. Each test opens the project tab, selects the
 * session tab, reloads the tab page and then works from that fresh page object.
 */
package it.com.tormevex.bonfire.webdriver.session;

import com.atlassian.bonfire.pageobjects.admin.BonfireLicensePage;
import com.atlassian.bonfire.pageobjects.projecttab.BonfireProjectTabPanel;
import com.atlassian.bonfire.pageobjects.session.BonfireSessionPage;
import com.atlassian.integrationtesting.runner.restore.RestoreOnce;

import it.com.tormevex.bonfire.webdriver.AbstractBonfireWebTest;

import junit.framework.Assert;

import org.junit.Test;

@RestoreOnce("xml/empty.xml")
public class BonfireSessionTest extends AbstractBonfireWebTest {

    /**
     * Project whose Bonfire tab every test opens, so it must exist in the restored data.
     */
    private static final String PROJECT_KEY = "ONE";
    private static final String SESSION_NAME = "This is a test session.";
    /**
     * After testEditSession applies this name, the check against SESSION_NAME in
     * testSessionVisitPage no longer matches.
     */
    private static final String SESSION_NAME_EDIT = "I just edited the session name";
    private static final String SESSION_ADDITIONAL_INFO = "This is the additional info for a test session";

    @Test
    public void testBonfireCreateSession() {
        BonfireLicensePage page = navigateToPage(BonfireLicensePage.class);
        // The license string is handed to the license page exactly as written, before any session
        // work.
        String licenseKey = "AAABFg0ODAoPeNptkMluwjAPdn8+War3IlcKZVPNgoIxGlUYdvTLeUufNqErOMKBabrwIvIDTZex0Kq///P6Wdh+OztNPD/CnJvyy6WwJ/fvWY3ENa1tbAGXLVsbvYxv9cultMYhXoiuUREl9zKAQe89lCQ7pUi9dnQqXHv2QxkB2oDrlkXhxYphrFKzhQhmJIwHMOOYjTF9WD9RP1CIamasCt/lCCbXLItthvn3gYFEIwqXQ+tEt1SEfxOXg0SCGkn7UHb85Yy7WWQRMotmk8GIHXZxt8T+hZY0AJSAia3OQeUyPtliZiQtoe8q/hCQ8VB4580w0AbRz7hRhpvP0LurlaNciOg0tlD5CReKZu0I8y47ecQ+7Dv3JPtBQH6NfDFbyRuj/s7LLNZHT757hoWWDaVMET8w7+fkK9RE0nr5y2Pcut7m9r==W67h1";
        page.enterLicense(licenseKey);

        BonfireProjectTabPanel bModule = navigateToPage(BonfireProjectTabPanel.class, PROJECT_KEY);
        // We are on the bonfire tab
        bModule.gotoSessionTab();
        // Reloading after the tab switch means the session count is read from a freshly loaded
        // page.
        bModule = navigateToPage(BonfireProjectTabPanel.class, PROJECT_KEY);
        // The count starts at zero, so the later count of 1 shows that exactly one session was
        // added.
        Assert.assertEquals(0, bModule.testSessionCount());

        // Add a new session
        bModule = bModule.clickCreateIssueButton()
                .addName(SESSION_NAME)
                .addAdditionalInfo(SESSION_ADDITIONAL_INFO)
                .submitForm();

        Assert.assertEquals(1, bModule.testSessionCount());
    }

    @Test
    public void testSessionVisitPage() {
        BonfireProjectTabPanel bModule = navigateToPage(BonfireProjectTabPanel.class, PROJECT_KEY);
        // We are on the bonfire tab
        bModule.gotoSessionTab();
        bModule = navigateToPage(BonfireProjectTabPanel.class, PROJECT_KEY);

        // Opens whichever session the panel lists first; when only the created session exists,
        // that session is SESSION_NAME.
        BonfireSessionPage page = bModule.goToFirstSession();
        Assert.assertNotNull(page);
        Assert.assertEquals(SESSION_NAME, page.getSessionName());
    }

    @Test
    public void testSessionStatusChange() {
        BonfireProjectTabPanel bModule = navigateToPage(BonfireProjectTabPanel.class, PROJECT_KEY);
        // We are on the bonfire tab
        bModule.gotoSessionTab();
        bModule = navigateToPage(BonfireProjectTabPanel.class, PROJECT_KEY);

        BonfireSessionPage page = bModule.goToFirstSession();
        Assert.assertNotNull(page);
        // Each changeStatus click moves the session along the path the asserts trace: CREATED to
        // STARTED, then to PAUSED, then back to STARTED.
        Assert.assertEquals("CREATED", page.getCurrentStatus());
        BonfireSessionPage page2 = page.changeStatus(); // start session
        // Revisiting the session page by its id makes the status come from a fresh load rather
        // than from the object changeStatus returned.
        page2 = navigateToPage(BonfireSessionPage.class, page.getSessionId());
        Assert.assertEquals("STARTED", page2.getCurrentStatus());

        page2 = page2.changeStatus(); // pause session
        page2 = navigateToPage(BonfireSessionPage.class, page2.getSessionId());
        Assert.assertEquals("PAUSED", page2.getCurrentStatus());

        page2 = page2.changeStatus(); // resume session
        page2 = navigateToPage(BonfireSessionPage.class, page2.getSessionId());
        Assert.assertEquals("STARTED", page2.getCurrentStatus());
    }

    @Test
    public void testEditSession() {
        BonfireProjectTabPanel bModule = navigateToPage(BonfireProjectTabPanel.class, PROJECT_KEY);
        // We are on the bonfire tab
        bModule.gotoSessionTab();
        bModule = navigateToPage(BonfireProjectTabPanel.class, PROJECT_KEY);

        BonfireSessionPage page = bModule.goToFirstSession();
        Assert.assertNotNull(page);
        Assert.assertEquals(SESSION_NAME, page.getSessionName());
        // Opens the edit form, replaces the name, submits it and returns the session page that
        // shows the new name.
        page = page.clickEditSession()
                .editName(SESSION_NAME_EDIT)
                .submitEdit();
        Assert.assertEquals(SESSION_NAME_EDIT, page.getSessionName());
    }

    @Test
    public void testCompleteSession() {
        BonfireProjectTabPanel bModule = navigateToPage(BonfireProjectTabPanel.class, PROJECT_KEY);
        // We are on the bonfire tab
        bModule.gotoSessionTab();
        bModule = navigateToPage(BonfireProjectTabPanel.class, PROJECT_KEY);

        BonfireSessionPage page = bModule.goToFirstSession();

        Assert.assertNotNull(page);
        // This expects the STARTED state that the resume step of testSessionStatusChange leaves
        // behind.
        Assert.assertEquals("STARTED", page.getCurrentStatus());
        page = page.clickCompleteSession()
                .submitComplete();

        // The status is read from the page that submitComplete returns, without revisiting it by
        // id.
        Assert.assertEquals("COMPLETED", page.getCurrentStatus());

    }

}
