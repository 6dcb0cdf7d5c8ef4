package com.brarovia.tad.tools.qml.project.internal;

import com.qnx.tools.bbt.core.BlackBerryTabletHostConfiguration;
import com.qnx.tools.ide.project.ui.NewProjectPlugin;
import com.qnx.tools.ide.project.ui.NewProjectWizardExtensionLoader;
import com.qnx.tools.ide.project.ui.ProjectCreationHost;
import com.qnx.tools.ide.project.ui.model.IProjectCategory;
import com.qnx.tools.ide.project.ui.model.IProjectType;
import com.qnx.tools.ide.project.ui.model.NewProject;
import com.qnx.tools.model.AnnotationModel;
import com.qnx.tools.model.storage.MapOfMapsModel;
import com.qnx.tools.utils.ui.core.StatusUtil;
import com.brarovia.tad.tools.qml.core.util.SDKInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

public class FirstProjectBuilder implements IStartup 
{
  /**
   * When scanning the preferences log, first-run entries all 
   * have the same prefix. 
   */
  private final String prefsPrefix = "firstrun.installpath.";

  /**
   * The actual preference file that will store the installpath,
   * firstrun.properties in the QNX configuration directory.
   */
  private PreferenceStore firstRunPrefs = null;
  
  /**
   * The particular prefs key value of the install-path of this instance.  If 
   * registered in the preferences store at runtime, then first-run project
   * creation will NOT occur.  
   */
  private String firstRunPrefName = null;
  
  /**
   * The current installation instance being launched. 
   */
  private String installPath = null;
  
  /** Template to base first project off of. */
  private final String TEMPLATE_NAME = "minimal";
  private final String FIRST_PROJECT_NAME = "HelloWorld";  
 
  /**
   * If SDK installation is older than 24 hours, probably won't 
   * want to create a first project.
   */    
  private final long SDK_INSTALLATION_TIME_LIMIT = 24*60*60*1000;

  /**
   * Creates first project on BB Momentics launch if this instance
   * of Momentics has never been launched before and 
   * a) target is available   
   * b) Momentics not installed in past day
   */
  public void earlyStartup() 
  {
    // installPath and firstRunPrefs must be set first, because getPreferenceName returns null when
    // either is missing.
    installPath = getCurrentInstallPath();
    firstRunPrefs = getPreferenceStore();
    firstRunPrefName = getPreferenceName();
 
    // If any piece is missing, startup stops without writing the marker, so the next launch tries
    // again.
    if (installPath == null || firstRunPrefs == null ||
        firstRunPrefName == null) 
    { 
      return;
    }              

    if (!firstProjectCreated())
    {
      createFirstProject();
    }
  }
  
  /**
   * A first-run has occurred for this IDE if the prefs file has 
   * a key-value pair where the key is firstRunPrefName in firstRunPrefs
   * and the init dir being launched from is equal to the value
   * retrieved from this session's firstRunPref.
   * @return True if this instance of Momentics has launched before.
   */
  private boolean firstProjectCreated() 
  {
    // This is an exact string match, so the same directory reached through different path text
    // counts as a new install.
    if(firstRunPrefs.getString(firstRunPrefName).compareTo(installPath) == 0) 
    {
      return true;    
    }
    return false;
  }
  
  /**
   * Record first run at this location and create an initial 
   * project provided an SDK target is available and the SDK
   * was installed within the last day.
   */
  private void createFirstProject() 
  {    
    /* let pref store know that this process is occurring regardless
       of whether first project is actually created. */
    firstRunPrefs.setValue(firstRunPrefName, installPath);  
    
    // The marker is saved before the target and age checks, so a skipped first project is not
    // retried on later launches. If the save fails, nothing is created, so an unrecorded run never
    // produces a project.
    try {
      firstRunPrefs.save();
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }
    
    if (!targetAvailable()) 
    {
      return; 
    }
    
    if (sdkInstalledInPast()) 
    {
      return;
    }
    
    AnnotationModel model = getProjectModel();
    if (model == null) 
    {
      return;
    }
    
    final ProjectCreationHost host = new ProjectCreationHost(model, getRunnableContext());
    // earlyStartup runs on a background thread, so project creation and the error dialog are
    // posted to the UI thread.
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        IStatus status = host.createProject();
        // Only ERROR severity is reported; warnings and cancellation pass silently.
        if (status.getSeverity() == IStatus.ERROR) {
          NewProjectPlugin.log(status);
          StatusUtil.blockingDialog( "Error creating first project", status);  
        }       
      }
    });
  }
  
  /**
   * @return True if SDK information for a target is available.
   */
  private boolean targetAvailable() 
  {
    if (SDKInfo.get(null) != null){
        return true;
    }     
    return false;
  }
  
  /**
   * @return True - more than one day has passed.
   */
  private boolean sdkInstalledInPast() 
  {
    File pluginsInstallDir = new File(installPath + File.separator + "plugins");
    long lastMod = pluginsInstallDir.lastModified();
    long timeDiff = new Date().getTime() - lastMod;
    
    // The limit is 86,400,000 ms (24 h). A missing plugins directory gives lastModified 0, so the
    // difference exceeds the limit and no project is created.
    if (timeDiff > SDK_INSTALLATION_TIME_LIMIT) 
    {   
      return true;
   }    
   return false;
  }
  
  /**
   * @return the IRunnableContext to display canel-able progress in.
   */
  private IRunnableContext getRunnableContext() 
  {    
    return PlatformUI.getWorkbench().getProgressService();
  }
  
  /** Populate an AnnotationModel with the necessary data to create a "minimal" 
   * project with name FIRST_PROJECT_NAME  
   */
  private AnnotationModel getProjectModel()
  {    
    // Only SharedProjectTemplate carries a system name. The first one named TEMPLATE_NAME wins,
    // and the three breaks leave all loops at once.
    IProjectType projectType = null;
    IProjectTemplate template = null;
    NewProjectWizardExtensionLoader extLoader = NewProjectWizardExtensionLoader.getInstance();
    List<IProjectCategory> categories = extLoader.getCategories("com.qnx.tools.bbt.project.ui.newBlackBerryProject");
    
    for (IProjectCategory c : categories)
    {
      for (IProjectType p : c.getProjectTypes())
      {
        for (com.qnx.tools.ide.project.ui.model.IProjectTemplate t : p.getAllTemplates())
        {
          if (!(t instanceof SharedProjectTemplate))
            continue;
          SharedProjectTemplate qml_t = (SharedProjectTemplate) t;
          if (qml_t.getSystemName().compareTo(TEMPLATE_NAME) == 0)
          {
            projectType = p;
            template = qml_t;
            break;
          }
        }
        
        if (template != null) {
          break;
        }
      }
      
      if (template != null) {
        break;
      }
    }
    
    if (template == null)
    {
      // Returning null ends createFirstProject after the marker is already saved, so this is not
      // retried.
      Log.getLogger().warning("Unable to find '" + TEMPLATE_NAME + "' Cascades template for first project creation.");
      return null;  
    }
    
    AnnotationModel model = new MapOfMapsModel();
    model.set(NewProject.PROJECT_NAME, FIRST_PROJECT_NAME);
    model.set(NewProject.PROJECT_TEMPLATE, template);
    model.set(NewProject.PROJECT_TYPE, projectType);    
    
    return model;
  }
  
  /**
   * Return either an existing preference name for an IDE launch
   * from currentInstallPath, or create the next name in sequence: 
   * @return A preference for the firstrun that doesn't already
   *         exist within firstRunStore nor whose value matches 
   *         currentInstallPath.
   */
  private String getPreferenceName()
  {    
    if (firstRunPrefs == null || installPath == null)
    {
      return null;
    }
    // Starting at 0 makes the first name firstrun.installpath.1. If keys .1 and .3 hold other
    // paths, this returns firstrun.installpath.4.
    int maxPrefNo = 0;
    for (String pref : firstRunPrefs.preferenceNames()) 
    {
      if (pref.startsWith(prefsPrefix))
      {
        String prefStrNo = pref.substring(prefsPrefix.length());
        try {
          int prefNo = Integer.parseInt(prefStrNo);
          maxPrefNo = Math.max(maxPrefNo, prefNo);
        } catch (NumberFormatException e) {
          // Keys with a non-numeric suffix are skipped entirely, including the path comparison
          // below.
          continue;
        }
        
        if (firstRunPrefs.getString(pref).compareTo(installPath) == 0) 
        {
          return pref;
        }
      }
    }
    
    return prefsPrefix + (maxPrefNo + 1); // return next in sequence    
  }

  /**
   * @return The path to this instance of BB-SDK-eclipse's install dir.  Might contain spaces.
   */
  private String getCurrentInstallPath() 
  {
    URL installLocUrl = Platform.getInstallLocation().getURL();
    try {
      // This path text is the value stored in and compared against the preference file.
      return FileLocator.resolve(installLocUrl).getPath();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * @return The value of firstRunPrefs if not null, otherwise
   *         firstRunPrefs initialized from the preference file path
   *         or null if loading failed.   
   */
  private PreferenceStore getPreferenceStore() 
  {
    if (firstRunPrefs == null) 
    {
      IPath path = getPreferenceFilePath();
      File file = path.toFile();
      // An empty file is created first so that load finds a file to read on the very first launch.
      if (!file.exists()) 
      {
        try {
          new FileOutputStream(file).close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      
      firstRunPrefs = new PreferenceStore(path.toOSString());
      try {
        firstRunPrefs.load();
      } catch (IOException e) { 
        // A null store makes earlyStartup return without creating anything.
        firstRunPrefs = null;
        Log.getLogger().warning("Unable to load preference store with firstrun settings.");
        e.printStackTrace();
      }
    }
    
    return firstRunPrefs;
  }
  
  /**
   *  @return Path of the firstrun.properties file in the QNX configuration directory.  
   */
  private IPath getPreferenceFilePath()
  {   
    return BlackBerryTabletHostConfiguration.INSTANCE.getQNXConfigurationPath().append("firstrun.properties");
  }
}
