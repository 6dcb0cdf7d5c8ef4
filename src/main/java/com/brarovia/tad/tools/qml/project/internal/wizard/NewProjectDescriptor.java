/*
 * Collects the choices a new-project wizard makes (name, location, artifact type, whether to
 * generate files, target SDK and template) and turns them into a workspace project with makefile
 * build configurations and an app descriptor. The constructor restores the artifact type and
 * generation flag from ISettings, and createProject saves them back. createProject then creates or
 * reuses the IProject, applies registered enhancers, adds the CDT, scanner, validation, BBT and
 * QML natures and builders, and builds configurations through createMakefileProject. It renders
 * the template and, for a newly written non-library descriptor, fills bar-descriptor.xml with CPU
 * architectures, renamed assets, library assets and entry points. setTemplate must be called
 * before createProject, because createMakefileProject always reads the template field.
 */
package com.brarovia.tad.tools.qml.project.internal.wizard;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.qnx.tools.bbt.appdescriptor.AppDescriptor;
import com.qnx.tools.bbt.appdescriptor.Asset;
import com.qnx.tools.bbt.appdescriptor.Configuration;
import com.qnx.tools.bbt.appdescriptor.Container;
import com.qnx.tools.bbt.appdescriptor.PlatformArchKind;
import com.qnx.tools.bbt.core.BBTProjectNature;
import com.qnx.tools.bbt.core.model.BlackBerryTabletXML;
import com.qnx.tools.bbt.core.packaging.BBTAsset;
import com.qnx.tools.bbt.core.sdk.IBBTConfiguration;
import com.qnx.tools.bbt.core.sdk.IBlackBerryTabletSDKDescriptor;
import com.qnx.tools.bbt.core.sdk.InvalidSDKException;
import com.qnx.tools.bbt.xml.core.model.IPathResolver;
import com.qnx.tools.bbt.xml.core.validation.ValidationUtil;
import com.qnx.tools.ide.bbt.core.BBTNativeSDK;
import com.qnx.tools.ide.bbt.internal.core.mbs.ArtifactType;
import com.qnx.tools.ide.bbt.internal.core.mbs.BuildStyle;
import com.qnx.tools.ide.bbt.internal.core.mbs.BuildVariant;
import com.qnx.tools.ide.bbt.internal.core.mbs.Language;
import com.qnx.tools.ide.bbt.internal.core.mbs.MBSUtil;
import com.qnx.tools.ide.bbt.internal.core.model.AppDescriptorModel;
import com.qnx.tools.ide.bbt.internal.core.model.IDEPathResolver;
import com.qnx.tools.ide.bbt.internal.core.model.RequiredLibrariesDependencyAnalyzer;
import com.qnx.tools.ide.bbt.internal.core.packaging.BBTAssetPredicates;
import com.qnx.tools.ide.core.QNXIdePlugin;
import com.qnx.tools.ide.core.QnxConfig;
import com.qnx.tools.ide.core.preferences.PreferenceManager;
import com.qnx.tools.ide.qde.managedbuilder.internal.core.templates.IQNXProjectContext;
import com.qnx.tools.ide.qde.managedbuilder.internal.core.templates.OutputKind;
import com.qnx.tools.ide.qde.managedbuilder.internal.core.templates.QNXProjectLayout;
import com.qnx.tools.ide.qde.managedbuilder.internal.core.templates.TemplateFile;
import com.qnx.tools.ide.utils.target.TargetCPU;
import com.qnx.tools.utils.Bean;
import com.qnx.tools.utils.ISettings;
import com.qnx.tools.utils.StringUtil;
import com.qnx.tools.utils.collect.Iterables2;
import com.brarovia.tad.tools.qml.core.QMLNature;
import com.brarovia.tad.tools.qml.core.QMLPreferenceManager;
import com.brarovia.tad.tools.qml.project.IProjectEnhancer;
import com.brarovia.tad.tools.qml.project.QMLProjectPlugin;
import com.brarovia.tad.tools.qml.project.internal.IProjectTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.cdt.build.core.scannerconfig.ScannerConfigBuilder;
import org.eclipse.cdt.core.CCProjectNature;
import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.util.EList;
import org.osgi.framework.Bundle;

public class NewProjectDescriptor
{
    /**
     * Lists the configurations created for each CPU variant, keyed by build variant: device gets
     * debug, release and profile, and simulator gets only debug. ImmutableMap keeps insertion
     * order, so createMakefileProject creates device configurations before simulator ones.
     * "Device-Debug" is skipped there because it is created separately as the default, and
     * "Device-Profile" is skipped when the template does not support profiling.
     */
    private static final Map<TargetCPU.Variant, Map<BuildVariant, String>> CONFIG_NAMES = ImmutableMap.of(MBSUtil.DEVICE, ImmutableMap.of(BuildVariant.DEBUG, "Device-Debug", BuildVariant.RELEASE, "Device-Release",
            BuildVariant.PROFILE, "Device-Profile"), MBSUtil.SIMULATOR, ImmutableMap.of(BuildVariant.DEBUG, "Simulator-Debug"));

    /**
     * Environment variable names used with addEnvironment: the CPU key is appended to CPULIST, and
     * the build variant key goes to VARIANTLIST for debug variants and to EXCLUDE_VARIANTLIST for
     * all others.
     */
    private static final String EXCLUDE_VARIANTLIST = "EXCLUDE_VARIANTLIST";
    private static final String VARIANTLIST = "VARIANTLIST";
    private static final String CPULIST = "CPULIST";

    /**
     * Template manifest attribute keys: getLibsKey picks "libs" when files are generated and
     * "libs.nocode" when they are not, and getIncludePath reads the include-path key.
     */
    private static final String TEMPLATE_LIBS = "libs";
    private static final String TEMPLATE_LIBS_NOCODEGEN = "libs.nocode";
    private static final String TEMPLATE_INC_PATH = "path.includes";

    public static final String PROPERTY_TARGET_SDK = "targetSDK";

    /**
     * Name of the app descriptor written at the project root, and also the name of the template
     * resource looked up under templates/project in this plugin's bundle.
     */
    public static final String FILE_NAME = "bar-descriptor.xml"; 

    /**
     * Bundle-relative fallback icon, used when the template supplies none. It is copied to the
     * project root under APPLICATION_ICON_ASSET, and that same name is added as an asset for all
     * configurations.
     */
    private static final String DEFAULT_TEMPLATE_ICON = "templates/project/icons/icon.png";
    private static final String APPLICATION_ICON_ASSET = "icon.png";
    /**
     * Prefixed to the lower-cased configuration name to form the configuration id, so
     * "Device-Release" becomes "qml.device-release".
     */
    private static final String QML_BUILDER_PREFIX = "qml.";
    
    /**
     * createMakefileProject fills assetsFolder and srcFolder, and both are passed to
     * template.render. srcFolder must be set before createMakefileConfiguration, which adds it as
     * a source entry, and assetsFolder stays null for library templates. fileToOpen is whatever
     * render returns and is set only when files are generated. layout is set by
     * createMakefileProjectLayout and read by cleanQnxBuildSystem and getDefaultEntryPoint.
     */
    private IFolder assetsFolder;
    private IFolder srcFolder;
    private IFile fileToOpen;
    private QNXProjectLayout layout;
    
    private final ISettings settings;
    private final IWorkspace ws;
    /**
     * Fetched once at construction; createMakefileProject uses it to create the CDT project
     * description and later to store it.
     */
    private final ICProjectDescriptionManager descMgr = CoreModel.getDefault().getProjectDescriptionManager();
    
    private String name = "cascadesApp";
    private IPath location;
    private ArtifactType artifactType = ArtifactType.EXECUTABLE;
    private boolean generateFiles = true;
    private IProject project;
    /**
     * Wraps this object as a property store; the target SDK lives only here, under
     * PROPERTY_TARGET_SDK.
     */
    private final Bean bean;
    
    /**
     * Starts true, so revert deletes nothing if createProject never ran. createProject sets it to
     * whether the storage directory already existed, so revert deletes only a project whose
     * directory did not exist beforehand.
     */
    private boolean doNotDelete = true;

    protected IProjectTemplate template;
    
    private static final String ENHANCER_EXTENSION = "com.brarovia.tad.tools.qml.project.contribution";
    
    /**
     * Key in the shared bbt core preference store that names the configuration to make active in
     * new projects; read by getInitialActiveConfigurationName.
     */
    public static final String BBTP_KEY_NEW_PROJECT_ACTIVE_CONFIG = "newProject.activeConfig";

    private static PreferenceManager bbtPreferences = new PreferenceManager("com.qnx.tools.ide.bbt.core");

	/**
	 * load() runs last so that stored settings override the field defaults (EXECUTABLE, generate
	 * files on).
	 */
	public NewProjectDescriptor(IWorkspace ws, ISettings settings)
    {
        this.ws = ws;
        this.settings = settings;
        this.bean = new Bean(this);
        load();
    }
    
    public final IWorkspace getWorkspace()
    {
        return ws;
    }
    
    public final IWorkspaceRoot getWorkspaceRoot()
    {
        return ws.getRoot();
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setLocation(IPath location)
    {
        this.location = location;
    }

    public IPath getLocation()
    {
        return location;
    }
    
    public void setArtifactType(ArtifactType artifactType)
    {
        this.artifactType = artifactType;
    }
    
    public ArtifactType getArtifactType()
    {
        return artifactType;
    }
    
    public void setGenerateFiles(boolean generateFiles)
    {
        this.generateFiles = generateFiles;
    }
    
    public boolean isGenerateFiles()
    {
        return generateFiles;
    }
    
    /**
     * True only for makefile builds of executables. Because getBuildStyle returns MAKEFILE here,
     * this reduces to the artifact type being EXECUTABLE. It is one of the two conditions under
     * which getBlackBerryAppXMLFile produces a descriptor.
     */
    public boolean isGenerateCommonMK()
    {
        if(isMakefile() && (getArtifactType() == ArtifactType.EXECUTABLE))
        {
            return true;
        }
        return false;
    }
    
    public IFile getFileToOpen()
    {
        return fileToOpen;
    }
    
    /**
     * Null means no SDK was chosen; createProject then tells the template to use the global API
     * level instead of setting the project's install.
     */
    public final QnxConfig.InstallData getTargetSDK()
    {
        return (QnxConfig.InstallData) bean.get(PROPERTY_TARGET_SDK);
    }
    
    public final void setTargetSDK(QnxConfig.InstallData sdk)
    {
        bean.set(PROPERTY_TARGET_SDK, sdk);
    }
    
    /**
     * Restores wizard choices: when the stored artifact-type key yields no ArtifactType (absent or
     * unknown), the default stays. generate-files is read only when a value is stored; otherwise
     * the default true stays.
     */
    private void load()
    {
        ArtifactType at = ArtifactType.forKey(settings.get("artifact-type"));
        if (at != null)
        {
            setArtifactType(at);
        }
        if (settings.get("generate-files") != null)
        {
            setGenerateFiles(settings.getBoolean("generate-files"));
        }
    }

    /**
     * Counterpart of load. It is called at the start of createProject, so the choices are stored
     * even if creation fails later.
     */
    private void save()
    {
        settings.put("artifact-type", getArtifactType().key());
        settings.put("generate-files", isGenerateFiles());
    }
    
    /**
     * Runs the whole creation sequence, reporting progress on a SubMonitor. The order matters: the
     * project must exist and be open before its description is edited, and createMakefileProject
     * must run before rendering because it sets srcFolder and assetsFolder. Descriptor
     * post-processing happens only for non-library templates and only when no descriptor file
     * existed beforehand. Failures surface as CoreException; callers can undo with revert.
     */
    public IProject createProject(IProgressMonitor progress) throws CoreException
    {
        SubMonitor monitor = SubMonitor.convert(progress, 5);
        // Recorded before anything is created, so that revert can tell a directory that was
        // already there from one this call made.
        doNotDelete = storageDirectoryExists();
        
        save();
        
        // Configure workspace location
        IProject result;
        // A project given through setProject is reused. Otherwise a new one is created, with a
        // custom location only when it differs from the workspace root; a null location, or the
        // root itself, gives the default location under the root.
        if (project == null)
        {
            IProjectDescription description = getWorkspace().newProjectDescription(getName());
            if (getLocation() != null && !getLocation().equals(getWorkspaceRoot().getLocation()))
            {
                description.setLocation(getLocation());
            }
            
            result = getWorkspaceRoot().getProject(getName());
            result.create(description, monitor.newChild(1));
            project = result;
        }
        else
        {
            result = project;
        }
        // Opened in both branches, because the description and nature changes that follow need an
        // open project.
        result.open(monitor.newChild(1));
        QnxConfig.InstallData targetSDK = getTargetSDK();
        if (targetSDK != null)
        {
            QNXIdePlugin.setCurrentInstall(result, targetSDK);
        }
        else
        {
            template.useGlobalAPILevel();
        }
        
        // Registered enhancers may edit the description, and it is written back before the CDT
        // conversion below so that their changes are in place.
        IProjectDescription description = result.getDescription();
        applyRegisteredEnhancers(description);
        
        result.setDescription(description, monitor);
        // need to save some pre-defined preferences for our config.pri
        QMLPreferenceManager.getInstance().getPreferences(project).setValue("config-pri", "version", "2.0");
        
        // The CDT conversion runs only when the project is not already a C project, so a reused
        // project that already has a CDT description keeps it.
        ICProject cproject = CoreModel.getDefault().create(result);
        if(cproject == null || !cproject.exists())
        {
            IProgressMonitor sub = monitor.newChild(1);
            sub.setTaskName("Creating BlackBerry Cascades C++ Project");
            CCorePlugin.getDefault().createCDTProject(result.getDescription(), result, null);
            sub.done();
        }
    	// Creates every build configuration and returns their default entry-point assets keyed by
    	// configuration name; addAssets merges these into the descriptor later.
    	Multimap<String, ? extends BBTAsset> perConfigAssets = createMakefileProject(result);
        setScannerConfigBuilder(result);
        
        // need to add nature in order to add BBT builders
	    BBTProjectNature.addNature(result);
        // The validation builder is ensured after the BBT nature, and the C++ and QML natures
        // follow, so all builders are registered before those natures are applied.
        ValidationUtil.ensureValidationBuilder(result);

	    // add C++ nature after all related builders have been added
        if (getLanguage() == Language.CPP && !project.hasNature(CCProjectNature.CC_NATURE_ID))
        {
            CCProjectNature.addCCNature(project, monitor.newChild(1));
        }
        QMLNature.addNature(project, monitor.newChild(1));
    		
        // When the user turns generation off, rendering is skipped and fileToOpen keeps its
        // previous value.
        if (isGenerateFiles())
        {
            // Generate the template files
            fileToOpen = template.render(project, monitor, assetsFolder, srcFolder);
        }

        // Library templates get no app descriptor and no icon.
        if(!template.isLibraryTemplate())
        {
            // Null for headless templates, or when neither isExecutable nor isGenerateCommonMK
            // holds; in that case nothing below runs.
            TemplateFile<IFile> xmlFile = getBlackBerryAppXMLFile();
            if(xmlFile != null)
            {
                IFile bbaXML = project.getFile(FILE_NAME);
                IFile bbtXML = project.getFile("blackberry-tablet.xml");
                // alreadyExists is computed before createFile, because createFile may write
                // bar-descriptor.xml and a later check would then find it. Only a descriptor that
                // did not exist before is post-processed and saved below.
                boolean alreadyExists = (bbaXML != null && bbaXML.exists()) || (bbtXML != null && bbtXML.exists()); 
            	xmlFile.createFile();

            	// next, if there was an icon, copy it into the project now
            	IFile iconFile = getProject().getFile(APPLICATION_ICON_ASSET);
            	// The icon is copied only when none exists at the project root. An IOException
            	// while opening the icon URL aborts createProject with a CoreException.
            	if(!iconFile.exists())
            	{
            	    URL icon = getApplicationIconFile();
            	    if(icon != null)
            	    {
            	        try 
            	        {
            	            InputStream iconStream = icon.openStream();
            	            if(iconStream != null)
            	            	iconFile.create(iconStream, false, monitor.newChild(1));
            	        } 
            	        catch (IOException e) 
            	        {
            	            throw QMLProjectPlugin.error("Cannot create application icon in project." , e);
            	        }
            	    }
            	}
            	
                // Post-processing runs only when neither descriptor file existed before this call,
                // so an existing descriptor keeps its content.
                if(!alreadyExists)
                {
                	IBlackBerryTabletSDKDescriptor sdk = IBlackBerryTabletSDKDescriptor.IRegistry.INSTANCE.getSDK(BBTNativeSDK.KIND, project);
                    // A validation status of ERROR or worse aborts creation with an
                    // InvalidSDKException as the cause; warnings let creation continue.
                    IStatus valid = sdk.getValidator().validate();
                    if (valid.getSeverity() >= IStatus.ERROR)
                    {
                        throw QMLProjectPlugin.error("Selected NDK is not valid", new InvalidSDKException(valid));
                    }
                    
                    BlackBerryTabletXML bbtXMLModel = sdk.getBlackBerryTabletXML(getProject());

                    // materialize the configuration object model before saving, so that the
                    // configurations get written out
                    bbtXMLModel.getConfiguration().getChildren();

                    // Adapting the assets to use the safe project name
                    // We can only figure out the CPU Variant from CDT
                    
                    AppDescriptor app = bbtXMLModel.getModel();
                    
                    // Read-only CDT description (false), used to map descriptor configurations to
                    // CDT configurations and to find the active one.
                    ICProjectDescription projDesc = CoreModel.getDefault().getProjectDescription(result, false);
                    
                    String safeProjectName = getSafeProjectName();
                    String projectName = getProject().getName(); 
                    
                    // Each descriptor configuration is looked up in CDT by id, using the
                    // descriptor configuration's name. Its platform architecture is set only when
                    // a CDT configuration is found and its CPU is not the null variant.
                    for(Configuration next : app.getConfigurations())
                    {
                        ICConfigurationDescription cfgDesc = projDesc.getConfigurationById(next.getName());
                        
                        // add in the supported CPU variants (if we can find one for this configuration)
                        if(cfgDesc != null)
                        {
                            TargetCPU.Variant cpu = MBSUtil.getCPU(cfgDesc);
                            if(!cpu.isNull())
                                next.setPlatformArchitecture(PlatformArchKind.get(cpu.key()));
                        }
                        
                        EList<Asset> assets = next.getAssets();
                        // Assets whose source path ends in the raw project name have every
                        // occurrence of that name replaced by the safe name, in both source and
                        // target paths. Paths that already end in the safe name are skipped; this
                        // also covers project names that are already valid identifiers, since the
                        // two names are then equal.
                        for(Asset asset : assets)
                        {
                            if(!asset.getSourcePath().endsWith(safeProjectName) && asset.getSourcePath().endsWith(projectName))
                            {
                                asset.setSourcePath(asset.getSourcePath().replace(projectName, safeProjectName));
                                asset.setTargetPath(asset.getTargetPath().replace(projectName, safeProjectName));
                            }
                        }
                    }
                    
                    // Adding the libraries to the assets
                    Collection<BBTAsset> assetsForAllConfigs = new LinkedList<BBTAsset>();
                    
                    // The Icon should be the default icon
                    assetsForAllConfigs.add(new BBTAsset(APPLICATION_ICON_ASSET, null, BBTAsset.BBTAssetType.OTHER));
                    
                    // Library assets are resolved only for the active configuration, using the
                    // architecture just set on its descriptor counterpart. They are then added,
                    // together with the icon, to the root configuration, so every configuration
                    // receives them.
                    ICConfigurationDescription activeConfig = projDesc.getActiveConfiguration();
                    if(activeConfig != null)
                    {
                        Configuration bbtConfig = app.getConfigurationByName(activeConfig.getName());
                        if(bbtConfig != null)
                        {
                            // The platform architecture literal is mapped back to a TargetCPU
                            // variant so that library lookup searches the matching CPU's paths.
                            assetsForAllConfigs.addAll(getTargetOverrideLibraryAssets(bbtConfig, activeConfig, TargetCPU.variantForKey(bbtConfig.getPlatformArchitecture().getLiteral())));
                        }
                    }
                    
                    addAssets(bbtXMLModel, assetsForAllConfigs, perConfigAssets);
                    
                    // if Cascades launcher is being used, get the release variant and slip in an entry point type so that
                    // the launcher will be used as the entry point in the BAR 
                    if (template.useCascadesLauncher())
                    {
                        // Pairs with getDefaultEntryPoint, which in the same case gives the
                        // release entry point a .so extension.
                        Configuration releaseConfig = app.getConfigurationByName("Device-Release");
                        if (releaseConfig != null)
                            releaseConfig.setEntryPointType("Qnx/Cascades");
                    }
    
                    // The model is saved only in this branch, so an existing descriptor is never
                    // rewritten here.
                    bbtXMLModel.save();
                }                
            }
        }
        monitor.done();
        return result;
    }

    /**
     * Finds the first scanner-config builder in the build spec and turns on auto-build for it;
     * when no such builder is present, nothing is written. The edited command is set back through
     * setBuildSpec and setDescription, which Eclipse requires for builder changes to take effect.
     */
    private void setScannerConfigBuilder(IProject project) throws CoreException
	{
        IProjectDescription description = project.getDescription();
        ICommand[] commands = description.getBuildSpec();
        ICommand command = null;
        for (int i = 0; i < commands.length; ++i)
        {
        	if (commands[i].getBuilderName().equals(ScannerConfigBuilder.BUILDER_ID))
        	{
        		command = commands[i];
        		break;
        	}
        }

    	if (command != null)
    	{
    		// enable the scanner config builder for auto builds
    		command.setBuilding(IncrementalProjectBuilder.AUTO_BUILD, true);
            description.setBuildSpec(commands);
            project.setDescription(description, null);
    	}
	}
    
    /**
     * Calls every enhancer contributed to the extension point on the project description. For each
     * contribution, only a single "newProject" child is honoured; zero or several are ignored.
     * Each "enhancer" child's class attribute is instantiated and receives the description plus a
     * view that answers isLibraryTemplate from the current template when asked. A failed
     * instantiation propagates as CoreException out of createProject.
     */
    private void applyRegisteredEnhancers(IProjectDescription description) throws CoreException
    {
        final IProjectEnhancer.ITemplateInfo templateInfo = new IProjectEnhancer.ITemplateInfo()
        {
            @Override
            public boolean isLibraryTemplate()
            {
                return template.isLibraryTemplate();
            }
        };
        
        IConfigurationElement [] configs = Platform.getExtensionRegistry().getConfigurationElementsFor(ENHANCER_EXTENSION);
        for (IConfigurationElement element : configs)
        {
            IConfigurationElement [] newProjects = element.getChildren("newProject");
            if(newProjects.length == 1)
            {
                IConfigurationElement [] enhancerConfig = newProjects[0].getChildren("enhancer");
                for (IConfigurationElement config : enhancerConfig)
                {

                    IProjectEnhancer enhancer = (IProjectEnhancer)config.createExecutableExtension("class");
                    enhancer.enhance(templateInfo, description);
                    
                }
                
            }

        }
        
    }
    
    /**
     * Adds the general assets to the root configuration, then adds each child configuration's own
     * assets from the multimap, looked up by configuration name. When those per-configuration
     * assets include an entry point, the child's existing entry points are removed first, so the
     * default entry point replaces them instead of sitting beside them. A null multimap adds only
     * the general assets.
     */
    private void addAssets(BlackBerryTabletXML bbtXML, Iterable<? extends BBTAsset> generalAssets, Multimap<String, ? extends BBTAsset> perConfigAssets) throws CoreException
    {
        IBBTConfiguration rootConfig = bbtXML.getConfiguration();
        rootConfig.addAssets(generalAssets);
        if (perConfigAssets != null)
        {
            for (IBBTConfiguration next : rootConfig.getChildren())
            {
                Iterable<? extends BBTAsset> toAdd = perConfigAssets.get(next.getName());
                if (toAdd != null)
                {
                    Predicate<? super BBTAsset> isEntry = BBTAssetPredicates.isA(BBTAsset.BBTAssetType.ENTRY_POINT);
                    if (Iterables2.exists(toAdd, isEntry))
                    {
                        // Need to filter out entry point from original entry points...
                        
                        next.removeAssets(Iterables.filter(next.getAssets(), isEntry));
                    }
                    next.addAssets(toAdd);
                }
            }
        }
    }
    
    /**
     * For each library name in the template's libs attribute, for example "foo", looks up
     * "libfoo.so" for the given architecture and configuration. Names that do not resolve, or that
     * resolve to one of the target's own libraries, are skipped. The rest become shared-library
     * assets whose path is deresolved relative to the container and whose name is the soname,
     * falling back to the file name when the soname is blank. A resolved file that does not read
     * as a shared library is skipped.
     */
    protected Collection<? extends BBTAsset> getTargetOverrideLibraryAssets(Container container, ICConfigurationDescription config, TargetCPU.Variant arch)
    {
        Collection<BBTAsset> result = Lists.newArrayList();
        // Fixed to the current project, which createProject has already set by the time this runs.
        Supplier<IProject> project = Suppliers.ofInstance(getProject());
        IPathResolver pathResolver = new IDEPathResolver(project);
        AppDescriptorModel model = new AppDescriptorModel(project, pathResolver);
        
        RequiredLibrariesDependencyAnalyzer analyzer = model.getAssetDependencyAnalyzer();
        for(String next : getLibs())
        {
            String resolved = analyzer.resolveLibraryLocation(arch, config, "lib" + next + ".so");
            if(resolved != null && !analyzer.isTargetLibrary(arch, resolved))
            {
                String path = pathResolver.deresolve(container, resolved);
                IPath source = new Path(resolved);
                IBinaryParser.IBinaryShared shlib = (IBinaryParser.IBinaryShared)model.getBinaryObject(source, IBinaryParser.IBinaryShared.class);
                if (shlib != null)
                {
                    String soname = shlib.getSoName();
                    if (StringUtil.isBlank(soname))
                        soname = source.lastSegment();
                    result.add(new BBTAsset(path, soname, BBTAsset.BBTAssetType.SHARED_LIBRARY));
                }
            }
        }
        return result;
    }
    
    public IProject getProject()
    {
        return project;
    }
    
    /**
     * Checks the directory the project would occupy. A custom location is checked as it is, while
     * no location or the workspace root location means root/name. For example, a null location
     * with root /ws and name "cascadesApp" checks /ws/cascadesApp. Returns false when the
     * workspace root has no location.
     */
    public boolean storageDirectoryExists()
    {
        boolean result = false;
        IPath location = getLocation();
        if (location != null)
        {
            if (!location.equals(getWorkspaceRoot().getLocation()))
            {
                result = location.toFile().exists();
            }
            else
            {
                result = location.append(getName()).toFile().exists();
            }
        }
        else
        {
            location = getWorkspaceRoot().getLocation();
            if (location != null)
            {
                location = location.append(getName());
                result = location.toFile().exists();
            }
        }
        return result;               
    }
    
    /**
     * Deletes the project (forced) only when createProject found no directory there. The reference
     * is cleared in every case, so the next createProject creates a new project.
     */
    public void revert() throws CoreException
    {
        if (project != null && !doNotDelete)
        {
            project.delete(true, null);
        }
        project = null;
    }
    
    /**
     * Adopting an existing project also copies its name and location. storageDirectoryExists then
     * sees that location and, because a project's location is where its directory is, revert keeps
     * it; createProject skips creation. newProject must not be null.
     */
    public void setProject(IProject newProject)
    {
        this.project = newProject;
        this.setName(newProject.getName());
        this.setLocation(newProject.getLocation());
    }
    
    /**
     * Sequence: create a new CDT description and ManagedProject, generate the layout, create
     * folders, create Device-Debug as the default, create the remaining configurations, delete the
     * layout's makefiles, activate one configuration, compute entry points, and store the
     * description. With profiling supported, the configurations are Device-Debug, Device-Release,
     * Device-Profile and Simulator-Debug. Device-Debug is not added to configs, so the returned
     * map holds no entry point for it.
     */
    protected Multimap<String, ? extends BBTAsset> createMakefileProject(IProject project) throws CoreException 
    {
    	Multimap<String, BBTAsset> result = ArrayListMultimap.create();
    	ICProjectDescription desc = descMgr.createProjectDescription(project, false, false);
        ManagedProject mproject = initProject(desc);
    
        IQNXProjectContext ctx = IQNXProjectContext.Factory.INSTANCE.create(project);
    	layout = createMakefileProjectLayout();
    	layout.generate(ctx);
        // srcFolder is assigned here, before any createMakefileConfiguration call adds it as a
        // source entry.
        srcFolder = ctx.ensureFolder(new Path("src"));
        
        if(!template.isLibraryTemplate())
        {
            // Library templates dont need an asset or translations folder
            assetsFolder = ctx.ensureFolder(new Path("assets"));
            ctx.ensureFolder(new Path("translations"));
        }

        // Extra folders named by the template's "folders" attribute are created for every
        // template, library or not.
        for (String folder : template.getAttributeMany("folders"))
        {
            ctx.ensureFolder(new Path(folder));
        }

        // Created first and made active as the fallback. Its environment is set inside
        // createMakefileConfiguration because DEBUG is not the null variant.
        IConfiguration defaultMakefileConfig = createMakefileConfiguration(mproject, desc, "Device-Debug", MBSUtil.DEVICE, BuildVariant.DEBUG);
        desc.setActiveConfiguration(ManagedBuildManager.getDescriptionForConfiguration(defaultMakefileConfig));

        IConfiguration toActivate = defaultMakefileConfig;
        // If the preference names one of the configurations created in the loop, that
        // configuration is activated instead of Device-Debug.
        String activeName = getInitialActiveConfigurationName();

        List<ConfigSpec> configs = Lists.newArrayList();
        for(TargetCPU.Variant cpuVariant : CONFIG_NAMES.keySet())
        {
	        for (Map.Entry<BuildVariant, String> next : CONFIG_NAMES.get(cpuVariant).entrySet())
	        {
	        	String configName = next.getValue();
	        	
	        	// skip the device debug config as it's already taken care of above
	        	if("Device-Debug".equals(configName))
	        		continue;
	        	
	        	// don't create profile config if profiling isn't supported
	        	if("Device-Profile".equals(configName) && !template.isSupportedProfile())
	        		continue;
		    	
                BuildVariant buildVariant = next.getKey();
	            IConfiguration config = createMakefileConfiguration(mproject, desc, configName, cpuVariant, buildVariant);
	            
            	addEnvironment(config, CPULIST, cpuVariant.cpu().key(), buildVariant.isDebug() ? VARIANTLIST : EXCLUDE_VARIANTLIST, buildVariant.key());
	            
	            configs.add(new ConfigSpec(config, cpuVariant, buildVariant));
	            if (activeName.equals(config.getName()))
	            	toActivate = config;
	        }
        }
        // Runs after layout.generate has produced the makefiles and before activation, so the
        // generated makefiles are removed before the description is stored.
        cleanQnxBuildSystem();

        ManagedBuildManager.getDescriptionForConfiguration(toActivate).setActive();
        
        for (ConfigSpec next : configs)
        {
            // A configuration maps to null when the layout has no variant folder for its CPU and
            // build.
            result.put(next.config.getName(), getDefaultEntryPoint(layout, next));
        }
        
        // None of the CDT configurations take effect until this call stores the description.
        descMgr.setProjectDescription(project, desc);
        return result;
    }

    /**
     * Derives the entry-point path from the first variant folder for the CPU: release uses the
     * layout variant "", while debug and profile use "g". A profile build keeps only the first and
     * last segments and suffixes the first with "-p". For example, folder "a/b" with safe name
     * "App" gives "a-p/b/App" for profile and "a/b/App" for debug. Release with the launcher gives
     * "a/b/App.so". The asset name is the last segment.
     */
    private BBTAsset getDefaultEntryPoint(QNXProjectLayout layout, ConfigSpec next)
    {
        QNXProjectLayout.BuildVariant build = layout.getBuildVariant(next.buildVariant == BuildVariant.RELEASE ? "" : "g");
        Iterator<IPath> variantFolders = layout.getVariantFolders(next.cpuVariant, build).iterator();
        
        if (variantFolders.hasNext())
        {    
            String safeProjectName = getSafeProjectName();
            IPath base = variantFolders.next(); 
            if (next.buildVariant == BuildVariant.PROFILE)
            {
                // profile builds live in the "-p" suffixed CPU folder
                base = new Path(base.segment(0) + "-p").append(base.lastSegment());
            }
            base = base.append(safeProjectName);
            if (template.useCascadesLauncher() && next.buildVariant == BuildVariant.RELEASE)
            {
                base = base.addFileExtension("so");
            }
            return new BBTAsset(base.toString(), base.lastSegment(), BBTAsset.BBTAssetType.ENTRY_POINT);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Links a created configuration to the CPU and build variants used for it, so that entry
     * points can be derived after all configurations exist.
     */
    static class ConfigSpec
    {
        final IConfiguration config;
        final TargetCPU.Variant cpuVariant;
        final BuildVariant buildVariant;
        ConfigSpec(IConfiguration config, TargetCPU.Variant cpuVariant, BuildVariant buildVariant)
        {
            this.config = config;
            this.cpuVariant = cpuVariant;
            this.buildVariant = buildVariant;
        }
        
    }

    /**
     * Builds the layout without the internal makefile or OS layer, for device and simulator CPUs,
     * with variants "r" and "g" and an output kind that follows the artifact type. It also stores
     * the layout in the field, so cleanQnxBuildSystem and getDefaultEntryPoint use the same
     * instance.
     */
    protected QNXProjectLayout createMakefileProjectLayout()
    {
    	layout = new QNXProjectLayout().
            withoutQNXInternalMakefile().
            withoutOSLayer().
            withCPU(MBSUtil.DEVICE).
            withCPU(MBSUtil.SIMULATOR).
            withOutput(getOutputKind(getArtifactType())).
            withVariant("r").
            withVariant("g");
    	return layout;
    }

    /**
     * Takes flattened name/value pairs: name and value first, then further pairs in more. For
     * example, ("CPULIST", "k", "VARIANTLIST", "g") appends two variables. An odd count in more
     * throws IllegalArgumentException only after the earlier pairs have been added. Each value is
     * appended to the configuration's contributed environment with "," as the separator. The
     * parameter name is reused as the loop variable.
     */
    private void addEnvironment(IConfiguration config, String name, String value, String... more)
    {
        List<String> pairs = Lists.asList(name, value, more);
        ICConfigurationDescription cfgDesc = ManagedBuildManager.getDescriptionForConfiguration(config);
        IContributedEnvironment env = CCorePlugin.getDefault().getBuildEnvironmentManager().getContributedEnvironment();
        
        for (Iterator<String> iter = pairs.iterator(); iter.hasNext();)
        {
            name = iter.next();
            if (!iter.hasNext())
                throw new IllegalArgumentException("No value for environment variable " + name);
            env.addVariable(name, iter.next(), IEnvironmentVariable.ENVVAR_APPEND, ",", cfgDesc);
        }

    }
    
    /**
     * Creates one makefile configuration: the id is QML_BUILDER_PREFIX plus the lower-cased name,
     * and a new CDT configuration description is linked to it through the internal Configuration
     * class. It then sets the CPU, adds the environment unless the build variant is the null
     * variant, replaces the source entries, and configures the builder so that incremental and
     * auto builds use a make target equal to the configuration name, with auto-build and parallel
     * build on.
     */
    protected IConfiguration createMakefileConfiguration(ManagedProject mproject, ICProjectDescription desc, String name, TargetCPU.Variant cpu, BuildVariant buildVariant) throws CoreException
    {
        IConfiguration result = MBSUtil.createMakefileConfiguration(name, mproject, QML_BUILDER_PREFIX + name.toLowerCase());
	    ICConfigurationDescription cfgDesc = desc.createConfiguration("org.eclipse.cdt.managedbuilder.core.configurationDataProvider", result.getConfigurationData());
	    ((org.eclipse.cdt.managedbuilder.internal.core.Configuration)result).setConfigurationDescription(cfgDesc);
	    MBSUtil.setCPU(result, cpu);
        
	    if(!buildVariant.isNull())
	        addEnvironment(result, CPULIST, cpu.cpu().key(), buildVariant.isDebug() ? VARIANTLIST : EXCLUDE_VARIANTLIST, buildVariant.key());

        // Entries whose full path has fewer than two segments, such as the project root "/name",
        // are dropped, so only src and the template's source.folders become source roots.
        List<ICSourceEntry> entries = Lists.newArrayList(result.getSourceEntries());
        for (Iterator<ICSourceEntry> iterator = entries.iterator(); iterator.hasNext();)
			if(iterator.next().getFullPath().segmentCount() < 2)
				iterator.remove();
        // convenience; flags 24 = workspace path, resolved
        entries.add(new CSourceEntry(srcFolder.getProjectRelativePath(), null, 24));
        
        // We add these because many of the templates we use require extra folders
        for(String sourceFolder : template.getAttributeMany("source.folders"))
        {
        	entries.add(new CSourceEntry(sourceFolder, null, 24));
        }
        MBSUtil.setSourceEntries(result, entries);
        
        IBuilder builder = result.getEditableBuilder();
        builder.setBuildAttribute("org.eclipse.cdt.make.core.build.target.inc", name);
        builder.setBuildAttribute("org.eclipse.cdt.make.core.build.target.auto", name);
        builder.setBuildAttribute("org.eclipse.cdt.make.core.enableAutoBuild", "true");
        builder.setParallelBuildOn(true);
        
        return result;
    }

    /**
     * Creates managed build info for the project field rather than for the description's project,
     * and attaches a ManagedProject wrapping the description. The project must already be set.
     */
    protected ManagedProject initProject(ICProjectDescription projdesc) throws CoreException 
    {
        // create the makefile generator-based project (non managed)
        ManagedBuildInfo buildInfo = ManagedBuildManager.createBuildInfo(project);
        ManagedProject result = new ManagedProject(projdesc);
        buildInfo.setManagedProject(result);
        return result;
    }

    /**
     * Requires the MANAGED build style; because getBuildStyle returns MAKEFILE here, this is false
     * unless getBuildStyle is overridden.
     */
    protected boolean isExecutable()
    {
    	if(getBuildStyle() == BuildStyle.MANAGED && getArtifactType() == ArtifactType.EXECUTABLE)
    	{
    		return true; 
    	}
    	return false;
    }

    protected boolean isMakefile()
    {
    	if(getBuildStyle() == BuildStyle.MAKEFILE)
    	{
    		return true; 
    	}
    	return false;
    }

    protected Iterable<String> getTemplateManifestAttributeMany(String attribute)
    {
        return template.getAttributeMany(attribute);
    }

    /**
     * The "libs.nocode" list is used when the user turns off code generation, so library assets
     * follow what will actually be built.
     */
    private String getLibsKey()
    {
        return isGenerateFiles() ? TEMPLATE_LIBS : TEMPLATE_LIBS_NOCODEGEN;
    }
    
    private Iterable<String> getLibs()
    {
        return getTemplateManifestAttributeMany(getLibsKey());
    }

    protected Iterable<String> getIncludePath()
    {
        return getTemplateManifestAttributeMany(TEMPLATE_INC_PATH);
    }

    /**
     * Rewrites make-style macros to CDT variables, for example "$(ROOT)/include" becomes
     * "${ROOT}/include". The escaped dollar in the replacement is emitted literally, and "$()"
     * stays unchanged because the name needs at least one character.
     */
    private Function<String, String> macroToCDTVariableTransformation()
    {
        return new Function<String, String>()
        {
            final Pattern variablePattern = Pattern.compile("\\$\\(([^)]+)\\)");
            @Override
            public String apply(String input)
            {
                return variablePattern.matcher(input).replaceAll("\\${$1}");
            }
        };
    }

    /**
     * Iterables.transform returns a lazy view, so the rewrite is applied again on each iteration.
     */
    Iterable<String> substituteMacros(Iterable<String> paths)
    {
        return Iterables.transform(paths, macroToCDTVariableTransformation());
    }

    /**
     * The template variables are the project name, the safe name and version "1.0.0". The
     * overwrite predicate always answers false, so an existing descriptor is kept. Returns null
     * for headless templates, or when neither the executable nor the common.mk condition holds.
     */
    private TemplateFile<IFile> getBlackBerryAppXMLFile()
    {
        TemplateFile<IFile> result = null;
        if(!template.isHeadless() && (isExecutable() || isGenerateCommonMK()))
        {
            // Create values to replace template variables
            Map<String,String> variables = Maps.newHashMap();
            variables.put("project", getProject().getName());
            variables.put("safe_project", getSafeProjectName());
            variables.put("version", "1.0.0");
            
            // create file, but prevent overwritting if app xml already exists              
            result = TemplateFile.createWorkspaceFile(getProject(), new Path(FILE_NAME), getBlackBerryXMLFileTemplate()).
                    withVariables(variables).
                    withOverwritePredicate(Predicates.alwaysFalse());
        }
        return result;
    }
    
    /**
     * Requires the project to be set; used for entry-point file names, descriptor variables and
     * asset renaming.
     */
    private String getSafeProjectName()
    {
        return StringUtil.toValidJavaIdentifier(getProject().getName());
    }

	/**
	 * Artifact types other than executable, shared library and archive map to OutputKind.NULL.
	 */
	public static OutputKind getOutputKind(ArtifactType artifactType)
	{
		OutputKind result;
		switch (artifactType)
		{
			case EXECUTABLE:
				result = OutputKind.EXECUTABLE;
				break;
			case SHLIB:
				result = OutputKind.SHARED_LIB;
				break;
			case ARCHIVE:
				result = OutputKind.STATIC_LIB;
				break;
			default:
				result = OutputKind.NULL;				
		}
		return result;
	}
	
    public void setTemplate(IProjectTemplate template)
    {
        this.template = template;
    }

    /**
     * Fixed to C++ here; createProject uses it to decide whether to add the C++ nature.
     */
    public Language getLanguage()
    {
    	return Language.CPP;
    }
	
	/**
	 * Fixed to MAKEFILE here, which makes isMakefile true and isExecutable false.
	 */
	public BuildStyle getBuildStyle()
    {
    	return BuildStyle.MAKEFILE;
    }
    
    /**
     * Looked up in this plugin's bundle; FileLocator.find returns null when the resource is
     * absent.
     */
    protected URL getBlackBerryXMLFileTemplate()
    {
	    final Bundle bundle = QMLProjectPlugin.getDefault().getBundle();
	    return FileLocator.find(bundle, new Path("templates/project").append(FILE_NAME), null);
    }

    /**
     * The template's own icon takes precedence; otherwise the bundled default is used, and the
     * result can be null when neither exists.
     */
    protected URL getApplicationIconFile() throws CoreException
    {
    	URL url = template.getApplicationIconFile();
    	if(url != null)
    		return url;
    	
    	return Platform.getBundle("com.brarovia.tad.tools.qml.project").getResource(DEFAULT_TEMPLATE_ICON);
    }
    
    /**
     * Deletes common.mk at the project root and the Makefile in each CPU and variant folder of the
     * layout, leaving the folders themselves in place. It must run after layout.generate.
     */
    private void cleanQnxBuildSystem()
    {
        IProject project = getProject();
        // remove common.mk from root
        removeFile(project.getFile("common.mk"));
        
        // remove all makefiles from cpu folders
        Iterable<IPath> folders = layout.getCPUFolders();
        for(IPath folder : folders)
        {
            IFolder f = project.getFolder(folder);
            removeFile(f.getFile("Makefile"));
        }
        
        // and variant folders
        folders = layout.getVariantFolders();
        for(IPath folder : folders)
        {
            IFolder f = project.getFolder(folder);
            removeFile(f.getFile("Makefile"));            
        }
    }
    
    /**
     * A CoreException during deletion is caught, so createMakefileProject carries on; the message
     * combines the file and the exception text.
     */
    private void removeFile(IFile file)
    {
        if(file.exists())
        {
            try
            {
                file.delete(true, false, null);
            }
            catch (CoreException e)
            {
                String msg = String.format("Cannot remove %s from project. %s", file, e.getMessage());
                QMLProjectPlugin.error(msg, e);
            }
        }
    }

    /**
     * Read from the shared bbt core preferences; createMakefileProject compares the value with the
     * names of the configurations it creates.
     */
    public String getInitialActiveConfigurationName()
    {
    	return (String)bbtPreferences.get(BBTP_KEY_NEW_PROJECT_ACTIVE_CONFIG);
    }
    
}
