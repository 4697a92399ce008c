/*
 * A page object for a project's sessions tab, addressed by project key, that counts session
 * entries, opens the create dialog and opens the first session. The inner dialog class belongs to
 * its panel instance, so its chained calls type into the same browser and submitForm returns that
 * same panel.
 */
package com.atlassian.bonfire.pageobjects.projecttab;

import com.atlassian.bonfire.pageobjects.session.BonfireSessionPage;
import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;

import org.openqa.selenium.By;

/**
 * The plugin's tab panel of a project, with its test sessions.
 */
public class BonfireProjectTabPanel extends AbstractJiraPage {
    private final String projectKey;

    public BonfireProjectTabPanel(String projectKey) {
        this.projectKey = projectKey;
    }

    @Override
    public String getUrl() {
        return "/browse/" + projectKey + "?selectedTab=bonfire-sessions";
    }

    public void gotoSessionTab() {
        driver.findElement(By.id("sessions-tab")).click();
    }

    public int testSessionCount() {
        // Counts the elements with class session on the page shown now, giving zero when there are
        // none.
        return driver.findElements(By.className("session")).size();
    }

    public CreateSessionDialog clickCreateIssueButton() {
        driver.findElement(By.id("create-session")).click();
        return new CreateSessionDialog();
    }

    public BonfireSessionPage goToFirstSession() {
        // Clicks the first element with class session in document order. It then binds without
        // navigating, through the session page's no-argument constructor, so the bound page's
        // sessionId is null; read the id with getSessionId instead.
        driver.findElement(By.className("session")).click();
        return jira.bind(BonfireSessionPage.class);
    }

    public class CreateSessionDialog {
        public CreateSessionDialog addName(String name) {
            driver.findElement(By.name("name")).sendKeys(name);
            return this;
        }

        public CreateSessionDialog addAdditionalInfo(String additionalInfo) {
            driver.findElement(By.name("info")).sendKeys(additionalInfo);
            return this;
        }

        /**
         * Returns the outer panel, so a test can call testSessionCount on it right after
         * submitting.
         */
        public BonfireProjectTabPanel submitForm() {
            driver.findElement(By.id("create-submit")).click();
            return BonfireProjectTabPanel.this;
        }
    }
}
