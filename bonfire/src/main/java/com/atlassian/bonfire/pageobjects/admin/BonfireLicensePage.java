/*
 * A page object for the licence admin page: enterLicense types the given text into the field named
 * license, then clicks the submit button.
 */
package com.atlassian.bonfire.pageobjects.admin;

import com.atlassian.jira.pageobjects.pages.AbstractJiraPage;

import org.openqa.selenium.By;

/**
 * The plugin's licence page.
 */
public class BonfireLicensePage extends AbstractJiraPage {
    @Override
    public String getUrl() {
        return "/secure/admin/bonfire/license";
    }

    public void enterLicense(String license) {
        driver.findElement(By.name("license")).sendKeys(license);
        driver.findElement(By.id("license-submit")).click();
    }
}
