/*
 * A page object for one test session. getUrl builds /session/ plus the id for visiting, while the
 * getters read the id, name and status from the page shown now. The no-argument constructor is for
 * binding to a session page that is already open; it leaves the id null, so getUrl would give
 * /session/null. The edit and complete dialogs are inner classes whose submit methods return the
 * same page object, so calls chain on one session.
 */
package com.atlassian.bonfire.pageobjects.session;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * A test session's page: visited by session id, or bound to the page the browser shows.
 */
public class BonfireSessionPage extends AbstractJiraPage {
    private final String sessionId;

    public BonfireSessionPage() {
        this(null);
    }

    public BonfireSessionPage(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getUrl() {
        return "/session/" + sessionId;
    }

    public String getSessionId() {
        // Read from the page rather than from the sessionId field, so it works on a page bound
        // without an id.
        return driver.findElement(By.id("session-id")).getText();
    }

    public String getSessionName() {
        return driver.findElement(By.id("session-name")).getText();
    }

    public String getCurrentStatus() {
        return driver.findElement(By.id("session-status")).getText();
    }

    /**
     * Clicks the status button: start, pause or resume, as the status allows.
     */
    public BonfireSessionPage changeStatus() {
        // Returns this same object; call getCurrentStatus again after the click to see the new
        // status.
        driver.findElement(By.id("status-button")).click();
        return this;
    }

    public EditSessionDialog clickEditSession() {
        driver.findElement(By.id("edit-session")).click();
        return new EditSessionDialog();
    }

    public CompleteSessionDialog clickCompleteSession() {
        driver.findElement(By.id("complete-session")).click();
        return new CompleteSessionDialog();
    }

    public class EditSessionDialog {
        public EditSessionDialog editName(String name) {
            WebElement field = driver.findElement(By.name("name"));
            // The field is cleared first because sendKeys appends to the text already there.
            field.clear();
            field.sendKeys(name);
            return this;
        }

        public BonfireSessionPage submitEdit() {
            driver.findElement(By.id("edit-submit")).click();
            return BonfireSessionPage.this;
        }
    }

    public class CompleteSessionDialog {
        public BonfireSessionPage submitComplete() {
            driver.findElement(By.id("complete-submit")).click();
            return BonfireSessionPage.this;
        }
    }
}
