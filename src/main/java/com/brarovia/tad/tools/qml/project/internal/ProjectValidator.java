/*
 * Checks wizard project names against one pattern and, on a mismatch, shows an error on the given
 * page.
 */
package com.brarovia.tad.tools.qml.project.internal;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Class contains static helper methods which check validity of project information (project names).
 */
public class ProjectValidator {
  /**
   * One leading letter plus 2 to 24 word characters or hyphens gives 3 to 25 characters: "ab"
   * fails, "my-app_1" passes.
   */
  private static final Pattern PROJECT_NAME_PATTERN = Pattern.compile("(?idmsux)^[a-zA-Z]([\\w-]{2,24})$");
  
  public static boolean validateProjectName(String projectName, WizardPage current){
    if(!PROJECT_NAME_PATTERN.matcher(projectName).matches()){
      current.setMessage("Invalid project name. The name must be 3 to 25 characters in length.\nSpecial characters and whites spaces are not permitted.", IMessageProvider.ERROR);
      return false;
    }
    return true;
  }
}
