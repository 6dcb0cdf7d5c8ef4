/*
 * Checks ProjectValidator.validateProjectName against valid and invalid names, using a bare
 * WizardPage that only collects messages.
 */
package com.brarovia.tad.tools.qml.project.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.junit.Test;

/** The project-name check of the wizard pages. */
public class ProjectValidatorTest
{
    private static WizardPage page()
    {
        WizardPage page = new WizardPage("name")
        {
            @Override
            public void createControl(Composite parent)
            {
            }
        };
        // The preset message lets the test see that a valid name leaves the page's message
        // untouched.
        page.setMessage("Enter a name");
        return page;
    }

    @Test
    public void validNamesPassAndInvalidOnesSetTheError()
    {
        // A 3-character name, a name with a hyphen and underscore, and a 25-character name must
        // pass.
        for (String name : new String[] { "abc", "My-App_2", "a234567890123456789012345" })
        {
            WizardPage page = page();
            assertTrue(name, ProjectValidator.validateProjectName(name, page));
            assertEquals("Enter a name", page.getMessage());
        }
        // Two characters, a space, a leading digit and 26 characters must each fail with an ERROR
        // message that starts with "Invalid project name.".
        for (String name : new String[] { "ab", "my app", "1app", "a2345678901234567890123456" })
        {
            WizardPage page = page();
            assertFalse(name, ProjectValidator.validateProjectName(name, page));
            assertEquals(IMessageProvider.ERROR, page.getMessageType());
            assertTrue(page.getMessage().startsWith("Invalid project name."));
        }
    }
}
