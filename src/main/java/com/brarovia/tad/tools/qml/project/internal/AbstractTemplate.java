/*
 * Models a project template rooted at a directory URI, whose attributes come from a lazily loaded
 * manifest.properties and whose files resolve against that directory, with a retry one level up.
 * render first creates the extra projects the manifest names, each from a nested template, and
 * links them to the main project through project and build-configuration references. It then
 * expands the .pro file, translation files, Makefile and listed sources with one shared variable
 * map, and copies listed binary resources unchanged. It also picks a wizard icon with a bundled
 * fallback, and derives a project-name length limit from BAR specification limits. Subclasses
 * supply the wizard icon URL.
 */
package com.brarovia.tad.tools.qml.project.internal;

import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.qnx.tools.bbt.appdescriptor.internal.constraints.BarSpecification;
import com.qnx.tools.ide.bbt.internal.ui.project.BlackBerryProjectGenerator;
import com.qnx.tools.ide.core.QNXIdePlugin;
import com.qnx.tools.ide.core.QnxConfig;
import com.qnx.tools.ide.project.ui.NewProjectPlugin;
import com.qnx.tools.ide.project.ui.NewProjectWizardExtensionLoader;
import com.qnx.tools.ide.project.ui.ProjectCreationHost;
import com.qnx.tools.ide.project.ui.model.IProjectCategory;
import com.qnx.tools.ide.project.ui.model.IProjectGenerator;
import com.qnx.tools.ide.project.ui.model.IProjectType;
import com.qnx.tools.ide.project.ui.model.IProjectWizardPanel;
import com.qnx.tools.ide.project.ui.model.NewProject;
import com.qnx.tools.ide.qde.managedbuilder.internal.core.templates.TemplateFile;
import com.qnx.tools.model.AnnotationModel;
import com.qnx.tools.model.storage.MapOfMapsModel;
import com.qnx.tools.utils.StringUtil;
import com.qnx.tools.utils.ui.core.StatusUtil;
import com.brarovia.tad.tools.qml.core.util.SDKInfo;
import com.brarovia.tad.tools.qml.project.QMLProjectPlugin;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.internal.editors.text.WorkspaceOperationRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * AbstractTemplate stores basic information about template.
 * 
 * 
 */
@SuppressWarnings("restriction")
public abstract class AbstractTemplate implements IProjectTemplate {

	/**
	 * Looked up once when the class loads; getIcon uses it to find the bundled default icon.
	 */
	private static final Bundle BUNDLE = QMLProjectPlugin.getDefault().getBundle();
	
	static final String MANIFEST_PROPERTIES = "manifest.properties";
	
	protected static final String ATT_CUSTOM_PROJECT_FILE = "custom.pro";
	protected static final String ATT_USE_CASCADES_LAUNCHER = "use_cascades_launcher";
	protected static final String ATT_SUPPORTED_PROFILE = "supported.profile";
	/**
	 * computeVariablesForSources uses this to decide whether the project location must be quoted.
	 */
	protected static Pattern whitespace = Pattern.compile("\\s");
	protected static final String DEFAULT_PROJECT_FILE = "project.pro";
	protected static final String ATT_CUSTOM_ICON_FILE = "custom.icon";
	protected static final String DEF_EXTRA_PROJECT_SUFFIX = "Backend";
	protected static final String TEMPL_PROJ = "templates/project";
	protected static final String EXTRA_PROJS = "extra_projects";
	static final Logger logger = Logger.getLogger("qml.project.wizard");

	protected final String name;
	protected final URI directory;
	protected String description;
	protected String iconUrlFragment;
	protected Properties manifest;
	/**
	 * Becomes true once getIcon has settled on a descriptor, which later calls then reuse.
	 */
	private boolean iconOk;
	private ImageDescriptor descriptor;
	/**
	 * Assigned by createExtraProject on the nested template of an extra project, so that
	 * template's variables can name the main project.
	 */
	private IProject mainProject;
	/**
	 * When true, createExtraProject does not pin extra projects to the main project's SDK;
	 * createExtraProjects clears it after each run.
	 */
	private boolean useGlobalAPILevel;


    /**
     * Starting bound for getProjectNameLenLimit, which can only lower it; the unboxing cast runs
     * during class initialization.
     */
    private static final int MAX_PROJ_NAME_LEN =
    	(Integer)BarSpecification.BAR_SPEC_MAP.get("BAR_SPEC_LIMITATION_APPLICATION_NAME");

    /**
     * Each entry is appended to "BAR_SPEC_LIMITATION_" for a length limit and to "EXTRA_STR_" for
     * a manifest attribute in getProjectNameLenLimit.
     */
    private static final String[] BAR_SPECS_TO_VALIDATE = new String[] {
		"ENTRY_POINT_KEY",
		"ENTRY_POINT_NAME",
		"APPLICATION_NAME",

		"PACKAGE_NAME",

		"INVOKE_TARGET_KEY",
		"INVOKE_TARGET_ENTRY_POINT_REF",
		"INVOKE_TARGET_LABEL"
    };

    /**
	 * Instantiate AbstractTemplate with the given name and root directory.
	 */
	protected AbstractTemplate(String name, URI directory) {
		// Both arguments are required, and a null fails fast with IllegalArgumentException before
		// any field is set.
		if (name == null) {
			throw new IllegalArgumentException(
					"Name of template cannot be null.");
		}
		this.name = name;
		if (directory == null) {
			throw new IllegalArgumentException(
					"Template root directory cannot be null.");
		}
		this.directory = directory;
		useGlobalAPILevel = false;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public URI getDirectory() {
		return directory;
	}

	void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrlFragment() {
		return iconUrlFragment;
	}
	
	@Override
	public ImageDescriptor getIcon() {
		// A descriptor already proven loadable is returned without probing it again.
		if (iconOk && descriptor != null)
		{
			return descriptor;
		}
		
		URL url = getWizardIcon();

		descriptor = ImageDescriptor.createFromURL(url);
		// createImage(false) returns null instead of a placeholder when the image cannot be
		// loaded; a null URL gives the missing-image descriptor, which is no usable image either.
		iconOk = url != null && descriptor.createImage(false) != null;
		if (!iconOk)
		{
			// The bundled default icon is accepted without a load test, so every later call
			// returns it.
			url = FileLocator.find(BUNDLE, new Path("templates/project/icons/default_5.png"), null);
			descriptor = ImageDescriptor.createFromURL(url);
			iconOk = true;
		}
		
		return descriptor;
	}

	public List<IProjectWizardPanel> getWizardPanels() {
		return null;
	}

	void setIconUrlFragment(String iconUrlFragment) {
		this.iconUrlFragment = iconUrlFragment;
	}

	void setManifest(Properties manifest) {
		this.manifest = manifest;
	}

	protected Properties getManifest() {
		// The manifest loads once; after a failed load the empty or partly filled Properties stays
		// cached, so attributes fall back to defaults and loading is not retried.
		if (manifest == null) {
			manifest = new Properties();
			try {
				// Standard URI resolution replaces the last segment when the directory lacks a
				// trailing slash: "file:/t/a" gives "file:/t/manifest.properties", while
				// "file:/t/a/" gives "file:/t/a/manifest.properties".
				URL manifestUrl = directory.resolve(MANIFEST_PROPERTIES).toURL();
				try (InputStream in = manifestUrl.openStream()) {
					manifest.load(in);
				}
			} catch (Exception e) {
				// failing loading is not a fatal event, since all attributes have their defaults
				QMLProjectPlugin.error("Cannot load template manifest.", e);
			}
		}
		return manifest;
	}

	/* Attribute resolution */

	/* (non-Javadoc)
	 * @see com.brarovia.tad.tools.qml.project.internal.IProjectTemplate#getAttribute(java.lang.String)
	 */
	final public String getAttribute(String attribute) {
		// Absent attributes read as "", so boolean attributes parsed from it come out false.
		return getAttribute(attribute, "");
	}

	/* (non-Javadoc)
	 * @see com.brarovia.tad.tools.qml.project.internal.IProjectTemplate#getAttribute(java.lang.String, java.lang.String)
	 */
	public String getAttribute(String attribute, String defaultValue) {
		return getManifest().getProperty(attribute, defaultValue);
	}

	/* (non-Javadoc)
	 * @see com.brarovia.tad.tools.qml.project.internal.IProjectTemplate#getAttributeMany(java.lang.String)
	 */
	final public Iterable<String> getAttributeMany(String attribute) {
		// A null default tells an absent attribute apart from an empty one.
		String value = getAttribute(attribute, null);
		if (value == null) {
			// Universally handle absent many
			return Collections.emptyList();
		}
		// Runs of whitespace separate values, so "a.qml  b.qml" gives two entries, but leading
		// whitespace yields an empty first entry, which render and createExtraProjects skip.
		return Arrays.asList(value.split("\\s+"));
	}

	/* (non-Javadoc)
	 * @see com.brarovia.tad.tools.qml.project.internal.IProjectTemplate#getResource(java.lang.String)
	 */
	public URL getResource(String path) throws CoreException {
		URI dir = getDirectory();
		try {
			return getResourceFromDir(dir, path);
		} catch (Exception e) {
			Exception cause = e;
			// Only a missing file triggers the retry, and other failures are reported at once.
			if (cause instanceof FileNotFoundException) {
				try {
					// Both branches reach the directory one level up: "file:/t/x/" with ".." and
					// "file:/t/x" with "." both give "file:/t/".
					if (dir.getPath().endsWith("/")) {
						dir = dir.resolve("..");
					} else {
						dir = dir.resolve(".");
					}
					return getResourceFromDir(dir, path);
				} catch (Exception ex) {
					cause = ex;
				}
			}
			// The message shows the directory of the last attempt, which is the parent when the
			// retry ran.
			String msg = String.format(
					"Cannot resolve requested path in template. %s | templateDir: %s",
					path, dir.toString());
			throw QMLProjectPlugin.error(msg, cause);
		}
	}

	private URL getResourceFromDir(URI dir, String path) throws Exception {
		URI candidate = dir.resolve(path);
		// FileLocator.resolve turns bundle-internal URLs into file or jar URLs that can be opened
		// outside the bundle.
		URL url = FileLocator.resolve(candidate.toURL());
		// Resolving does not look for the file: opening it throws FileNotFoundException when it is
		// missing.
		url.openStream().close();
		return url;
	}

	/* (non-Javadoc)
	 * @see com.brarovia.tad.tools.qml.project.internal.IProjectTemplate#getProjectFile()
	 */
	public URL getProjectFile() throws CoreException {
		String projectFile = getAttribute(ATT_CUSTOM_PROJECT_FILE, DEFAULT_PROJECT_FILE);
		return getResource(projectFile);
	}

	/* (non-Javadoc)
	 * @see com.brarovia.tad.tools.qml.project.internal.IProjectTemplate#getApplicationIconFile()
	 */
	public URL getApplicationIconFile() throws CoreException {
		String iconFile = getAttribute(ATT_CUSTOM_ICON_FILE, null);
		if (iconFile != null) {
			return getResource(iconFile);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.brarovia.tad.tools.qml.project.internal.IProjectTemplate#render(org.eclipse.core.resources.IProject, org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.resources.IResource, org.eclipse.core.resources.IResource)
	 */
	public IFile render(IProject project, IProgressMonitor monitor, IResource assetsFolder, IResource srcFolder) throws CoreException {
		IFile result = null;
		// Produce the extra projects first to init variables properly
		List<String> eprojs = createExtraProjects(project, monitor);
		// The returned file is the one created last: the .pro file, translations, Makefile, then
		// listed sources, in that order.
		for (TemplateFile<IFile> sourceFile : getSourceFiles(project, assetsFolder, srcFolder, eprojs)) {
			try {
				result = sourceFile.createFile();
			} catch (Exception e) {
				// The first failing file aborts rendering, and files created before it stay in the
				// workspace.
				throw QMLProjectPlugin.error("Supplied template is invalid", e);
			}
		}

		// Copy in the binaries.
		Iterable<String> binaries = getAttributeMany("resources");
		// Binaries are copied byte for byte with no variable substitution, and checkPath creates
		// their parent folders first.
		for (String binary : binaries) {
			if (binary == null || "".equals(binary)) {
				continue;
			}
			Path path = new Path(binary);
			try {
				checkPath(project, path);
				IFile file = project.getFile(path);
				URL origin = getResource(binary);
				file.create(origin.openStream(), true, null);
			} catch (Exception e) {
				String msg = String.format(
						"Cannot copy file %s from template into workspace.",
						path);
				QMLProjectPlugin.error(msg, e);
				// A failed copy is logged as an error, yet thrown with WARNING severity, and it
				// stops the remaining copies.
				throw new CoreException(new Status(IStatus.WARNING,
						"com.brarovia.tad.tools.qml.project", msg, e));
			}
		}
		return result;
	}

	private List<String> createExtraProjects(IProject project, 
			IProgressMonitor monitor) {
		List<String> eprojs = new ArrayList<String>();
		Iterable<String> extras = getAttributeMany(EXTRA_PROJS);
		// Suffixes pair by position with the non-empty extras, and a missing or empty suffix falls
		// back to "Backend": extras "lib svc" with suffixes "Lib" under main project "App" give
		// "AppLib" and "AppBackend".
		Iterator<String> suffixes = getAttributeMany("extra_suffixes").iterator();
		// extra projects present
		monitor.subTask("Extra projects");
		for (String extra : extras) {
			if (extra == null || extra.length() == 0) {
				continue;
			}
			String suffix = null;
			if (suffixes.hasNext()) {
				suffix = suffixes.next();
			}
			if (suffix == null || suffix.length() == 0) {
				suffix = DEF_EXTRA_PROJECT_SUFFIX;
			}
			eprojs.add(createExtraProject(project, extra, suffix));
			// One unit of work is reported per extra project created.
			monitor.worked(1);
		}
		// The flag set by useGlobalAPILevel() applies to one batch of extra projects only.
		useGlobalAPILevel = false;
		monitor.subTask("");
		return eprojs;
	}

	private String createExtraProject(IProject project, String extra, String suffix) {
		IWorkspaceRoot wrkspr = ResourcesPlugin.getWorkspace().getRoot();
		
		// The name is made unique against entries in the workspace root's file-system folder, not
		// against projects registered in the workspace.
		String epName = getUniqueFileName(wrkspr.getLocation(), 
				project.getName() + suffix);
		try {
			AnnotationModel epmodel = new MapOfMapsModel();
			List<IProjectCategory> pcatgs = NewProjectWizardExtensionLoader
					.getInstance().getCategories(
							"com.qnx.tools.bbt.project.ui.newBlackBerryProject");
			// The first category and its first project type decide the extra project type; an
			// empty list throws, and the catch below only logs it.
			IProjectCategory projCategory = pcatgs.get(0);
			IProjectType pt = projCategory.getProjectTypes().get(0);
			epmodel.set(NewProject.PROJECT_TYPE, pt);
			epmodel.set(NewProject.FINAL_PERSPECTIVE, pt.getFinalPerspective());
			IProjectGenerator generator = pt.getGenerator();
			if (null != generator) {
				generator.assignDefaults(epmodel);
			}
			// The trailing slash makes the nested template a directory URI, so its manifest and
			// files resolve inside the extra folder.
			URI tPath = directory.resolve(extra + "/");
			AbstractTemplate newTemplate = new StandardProjectTemplate(extra, tPath);
			newTemplate.mainProject = project;
			epmodel.set(NewProject.PROJECT_TEMPLATE, newTemplate);
			// The template's generator assigns its defaults after the project type's generator.
			generator = newTemplate.getGenerator();
			if (null != generator) {
				generator.assignDefaults(epmodel);
			}
			// Use default SDK
			QnxConfig.InstallData targetSDK = QNXIdePlugin.getCurrentInstall(project);
			// Unless useGlobalAPILevel was requested, the extra project is pinned to the main
			// project's SDK install as its API baseline.
			if (null != targetSDK && !useGlobalAPILevel) {
				epmodel.set(BlackBerryProjectGenerator.API_BASELINE, targetSDK);
			}
			epmodel.set(NewProject.PROJECT_NAME, epName);
			// Example: main project at /ws/App inside workspace /ws leaves the location as /ws,
			// while a main project at /other/App gives /other/AppBackend for extra project
			// AppBackend.
			IPath projLoc = project.getLocation().removeLastSegments(1);
			if (!wrkspr.getLocation().equals(projLoc)) { // prevent from duplicating name of extra project
				projLoc = projLoc.append(epName);
			}
			epmodel.set(NewProject.PROJECT_LOCATION, projLoc);
			ProjectCreationHost host = new ProjectCreationHost(epmodel,
					new WorkspaceOperationRunner());
			IStatus status = host.createProject();
			// On an error status nothing links the projects; the error is logged and shown in a
			// blocking dialog.
			if (status.getSeverity() == IStatus.ERROR) {
				NewProjectPlugin.log(status);
				StatusUtil.blockingDialog("Creating extra project..", status);
			} else {
				IProject eproject = wrkspr.getProject(epName);
				if (null != eproject) {
					addProjectRef(project, eproject);
					addConfigRefs(project, eproject);
				}
			}
		} catch (Exception e) {
			QMLProjectPlugin.error(e.getMessage(), e);
		}
		// The computed name is returned even when creation failed, so the main template's
		// variables still refer to it.
		return epName;
	}

	/**
	 * The base name is tried first, then the base name followed by 1, 2, and so on, until no
	 * readable file sits at that path: "AppBackend" taken gives "AppBackend1".
	 */
	private String getUniqueFileName(IPath wrksploc, String name) {
		String uname = name;
		int idx = 0;
		for( ; wrksploc.append(new Path(uname))
				.toFile().canRead(); uname = name+Integer.toString(idx) ) {
			++idx;
		}
		return uname;
	}

	/**
	 * The extra project is appended after the existing references, which keep their order, and the
	 * updated description is saved at once.
	 */
	private void addProjectRef(IProject project, IProject eproject)
			throws CoreException {
		IProjectDescription pd = project.getDescription();
		IProject[] refs = project.getReferencedProjects();
		IProject[] nrefs = new IProject[ refs.length+1 ];
		if ( refs.length  > 0) {
			System.arraycopy(refs, 0, nrefs, 0, refs.length);
		}
		nrefs[ refs.length ] = eproject;
		pd.setReferencedProjects( nrefs );
		project.setDescription( pd, new NullProgressMonitor() );
	}

	private void addConfigRefs(IProject project, IProject eproject) throws CoreException {
		CoreModel cm = CoreModel.getDefault();
		ICProjectDescription cpdesc = cm.getProjectDescription(project);
		ICProjectDescription ecpdesc = cm.getProjectDescription(eproject);
		// If either project has no CDT project description, no configuration references are added.
		if (null == cpdesc || null == ecpdesc) {
			return;
		}
		String epName = eproject.getName();
		// Each main configuration references the extra project's configuration of the same name,
		// beside the references it already holds.
		for (final ICConfigurationDescription confdesc : cpdesc.getConfigurations()) {
			// Set reference info
			Map<String, String> refs = new LinkedHashMap<String, String>(confdesc.getReferenceInfo());
			for (final ICConfigurationDescription econfdesc : ecpdesc.getConfigurations()) {
				if (confdesc.getName().equals(econfdesc.getName())) {
					refs.put(epName, econfdesc.getId());
					break;
				}
			}
			confdesc.setReferenceInfo(refs);
		}
		// Configuration edits take effect only when this call stores the description again.
		cm.setProjectDescription(project, cpdesc);
	}

	/* (non-Javadoc)
	 * @see com.brarovia.tad.tools.qml.project.internal.IProjectTemplate#useCascadesLauncher()
	 */
	public boolean useCascadesLauncher() {
		return Boolean.parseBoolean(getAttribute(ATT_USE_CASCADES_LAUNCHER, "false"));
	}

	/* (non-Javadoc)
	 * @see com.brarovia.tad.tools.qml.project.internal.IProjectTemplate#isSupportedProfile()
	 */
	public boolean isSupportedProfile() {
		return Boolean.parseBoolean(getAttribute(ATT_SUPPORTED_PROFILE, "false"));
	}

	private void checkPath(IProject project, Path path) throws CoreException {
		// Single-segment paths sit at the project root and need no folders.
		if (path.segmentCount() > 1) {
			IPath dir = path.removeLastSegments(1);
			IFolder folder = project.getFolder(dir);

			// the parent directory is not created
            // thus, we need to create all of it's folders
			if (folder.exists() == false)
			{
	            // Build the needed folder hierarchy so we can create
	            // the project files.
            	Stack<IFolder> folderStack = new Stack<IFolder>();
            	// The walk climbs from the deepest missing folder up to the first existing
            	// ancestor, collecting each missing folder on the stack.
            	while (folder.exists() == false)
            	{
            		folderStack.add(folder);
            		
            		IContainer parent = folder.getParent();
            		if (parent instanceof IFolder)
                    {
                        folder = (IFolder) parent;
                    }
                    else
                    {
                        throw QMLProjectPlugin.error("Unknown type of container. " + parent.toString(), null);
                    }
            	}
            	
            	// initiate folder creation from the tail of the stack
            	while (folderStack.isEmpty() == false)
            	{
            		// The stack pops the outermost missing folder first, so each parent exists
            		// before its child is created.
            		IFolder pop = folderStack.pop();
            		pop.create(true, true, null);
            	}
			}
		}
	}

	protected Iterable<? extends TemplateFile<IFile>> getSourceFiles(
			IProject project, IResource assetsFolder, IResource srcFolder, 
			List<String> eprojs) throws CoreException {
		// The capacity is only an initial size, and the list grows for listed sources.
		List<TemplateFile<IFile>> result = Lists.newArrayListWithCapacity(3);
		Map<String, String> variables = computeVariablesForSources(project, assetsFolder, srcFolder, eprojs);
		String safeProjectName = StringUtil.toValidJavaIdentifier(project.getName());
		// The main project file is named from the identifier-safe project name, so "my app" may
		// yield a differently spelled .pro name.
		String proFileName = safeProjectName + ".pro";
		TemplateFile<IFile> file = TemplateFile.createWorkspaceFile(project,
				new Path(proFileName), getProjectFile())
				.withVariables(variables).withOverwritePredicate(
						Predicates.alwaysFalse());
		result.add(file);		
		// Library templates get no translation files.
		if (!isLibraryTemplate()) { // generate translations
			result.add(getCommonResourceFile("translations/" + proFileName,
					"translation.pro", project, variables));
			result.add(getCommonResourceFile("translations/Makefile", 
					"Translation.Makefile", project, variables));
		}
		// Makefile
		file = TemplateFile
			.createWorkspaceFile(project, new Path("Makefile"),	getResource("Makefile"))
				.withVariables(variables).withOverwritePredicate(Predicates.alwaysTrue());
		result.add(file);		
		// Now fill in the extras
		for (String next : getAttributeMany("sources")) {
			// Allow variables for resource names
			Path path = new Path(translateResource(next, variables));
			try {
				checkPath(project, path);
				file = TemplateFile
				.createWorkspaceFile(project, path, getResource(next))
				.withVariables(variables).withOverwritePredicate(
						Predicates.alwaysFalse());
				result.add(file);
			} catch (CoreException e) {
				// Folder creation or resource lookup failures are rethrown with the target path in
				// the message.
				throw QMLProjectPlugin.error(String.format(
						"Verification of '%s' failed. Cannot process resource.",
						path), e);
			}
		}
		return result;
	}

	private TemplateFile<IFile> getCommonResourceFile(String target,
			String origin, IProject project, Map<String, String> variables) {
		return TemplateFile
			.createWorkspaceFile(project, new Path(target),	getCommonResource(origin))
				.withVariables(variables).withOverwritePredicate(
						Predicates.alwaysFalse());
	}

	/**
	 * Common files come from the plugin bundle under templates/project rather than from the
	 * template directory; FileLocator.find gives null when the file is absent.
	 */
	protected URL getCommonResource(String filename) {
		Bundle bundle = QMLProjectPlugin.getDefault().getBundle();
		return FileLocator.find(bundle, new Path(TEMPL_PROJ).append(filename), null);
	}


	protected String translateResource(String origin, Map<String, String> variables) {
		// The listed name doubles as a manifest key, so the manifest may map a source to a
		// different target path, and the name itself is used otherwise.
		String resource = getAttribute(origin, origin);
		for (Map.Entry<String, String> entry : variables.entrySet()) {
			resource = resource.replaceAll("\\{\\{" + entry.getKey() + "\\}\\}",
					Matcher.quoteReplacement(entry.getValue()));
		}

		return resource;
	}

	/**
	 * Use the provided info about project to define all necessary variables for templates
	 * resolution.
	 *
	 * @param project
	 *            The current project.
	 * @param assetsFolder 
	 * @param srcFolder 
	 * @param eprojs 
	 * @return non-<code>null</code> instance, which maps variable name to
	 *         variable value.
	 */
	protected Map<String, String> computeVariablesForSources(IProject project, IResource assetsFolder, IResource srcFolder, List<String> eprojs) {
		Map<String, String> variables = new HashMap<String, String>();
		String projectName = project.getName();
		variables.put("project.name", projectName);
		String safeProjectName = StringUtil.toValidJavaIdentifier(projectName);
		variables.put("project.name.safe", safeProjectName);
		variables.put("project.name.safeUpper", safeProjectName.toUpperCase(Locale.US));
		variables.put("project.name.safeLower", safeProjectName.toLowerCase(Locale.US));
		String className = createClassName(safeProjectName);
		variables.put("project.name.className", className);
		// The variable name lowercases only the first character of the class name: "MyApp" gives
		// "myApp".
		String variable = className.substring(0, 1).toLowerCase(Locale.US) + className.substring(1);
		variables.put("project.name.variableName", variable);
		String value = project.getLocation().toOSString();
		// Any whitespace in the location makes the whole value quoted for use in build files.
		if (whitespace.matcher(value).find()) {
			value = StringUtil.quotify(value);
		}
		variables.put("project.location", value);
		// The assets folder is optional and its variable is then absent; srcFolder must be
		// non-null.
		if (assetsFolder != null) { 
			variables.put("project.assets.dir", assetsFolder
					.getProjectRelativePath().toString());
		}
		variables.put("project.sources.dir", srcFolder
				.getProjectRelativePath().toString());
		variables.put("project.destination.dir", ".");		
		String cascadesVer = SDKInfo.getCascadesVersion(project);
		String minCascadesVer = getAttribute("min.project.cascades.version", "");
		// The manifest can raise the Cascades version to a minimum: SDK "10.0.9" with minimum
		// "10.2.0" gives "10.2.0", and Version.parseVersion rejects strings that are not in OSGi
		// version format.
		if (!minCascadesVer.isEmpty()) {
			Version ver = Version.parseVersion(cascadesVer);
			Version minVer = Version.parseVersion(minCascadesVer);
			if (ver.compareTo(minVer) < 0) {
				cascadesVer = minCascadesVer;
			}
		}
		variables.put("project.cascades.version", cascadesVer);
		if (mainProject != null) {
			String mainProjectName = mainProject.getName();
			variables.put("project.main.name", mainProjectName);
			variables.put("project.main.name.safe", StringUtil.toValidJavaIdentifier(mainProjectName));
		}
		int idx = 0;
		for (String eproj : eprojs) {
			// The first extra project gets unsuffixed keys and later ones get 1, 2 and so on:
			// "extra.project.name", then "extra.project.name1".
			variables.put("extra.project.name"+
					(idx > 0 ? Integer.toString(idx) : ""),	eproj);			
			variables.put("extra.project.name.safe"+
					(idx > 0 ? Integer.toString(idx) : ""), 
					StringUtil.toValidJavaIdentifier(eproj));			
			++ idx;
		}
		
		return variables;
	}

	/**
	 * Convert project name to valid Java class name.
	 * 
	 * @param safeProjectName
	 *            The name.
	 * @return Class name
	 */
	protected String createClassName(String safeProjectName) {
		// The first character is uppercased, each ".", "_" or "-" is dropped and the next
		// character uppercased, so "my_app" becomes "MyApp"; a separator right after another one
		// is kept, so "a__b" becomes "A_b".
		StringBuilder sb = new StringBuilder();
		boolean makeUpper = true;
		for (char ch : safeProjectName.toCharArray()) {
			if (makeUpper) {
				sb.append(Character.toUpperCase(ch));
				makeUpper = false;
			} else if (ch == '.' || ch == '_' || ch == '-') {
				makeUpper = true;
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns project wizard icon.
	 * 
	 * @return The wizard icon. Cannot be <code>null</code>.
	 */
	protected abstract URL getWizardIcon();

	public IProjectGenerator getGenerator() {
		// Assume NULL means default generator
		return null;
	}

	/* (non-Javadoc)
	 * @see com.brarovia.tad.tools.qml.project.internal.IProjectTemplate#isHeadless()
	 */
	public boolean isHeadless() {
		// An absent attribute parses as false.
		return Boolean.parseBoolean(getAttribute("headless"));
	}

	public void useGlobalAPILevel() {
		// This must be called before render, because createExtraProjects reads the flag and then
		// clears it; it has effect only when extra_projects is non-empty.
		String extra_projs = getAttribute(EXTRA_PROJS);
		if (extra_projs != null && !extra_projs.isEmpty()) {
			useGlobalAPILevel = true;
		}
	}

	/**
	 * Indicates whether current template set should be considered as a library.
	 * 
	 * @return if template is a library.
	 */
	public boolean isLibraryTemplate() {
		// An absent attribute parses as false, which also turns translation generation on in
		// getSourceFiles.
		return Boolean.parseBoolean(getAttribute("library"));
	}
	
    public int getProjectNameLenLimit()
    {
        // The limit is the smallest of the global maximum and, for each spec, that spec's limit
        // less the longest extra string counted there.
        int maxProjectNameLen = MAX_PROJ_NAME_LEN;
        for (String spec : BAR_SPECS_TO_VALIDATE)
        {
            // Each listed spec must have an Integer entry in the BAR spec map for this unboxing to
            // succeed.
            final int limitation = (Integer) BarSpecification.BAR_SPEC_MAP
                    .get("BAR_SPEC_LIMITATION_" + spec);
            int extraStrLen = -1;
            int maxSpecLen = limitation;
            // get the extra strings which are supposed to be replaced by project name.
            final Iterable<String> extraStrs = getAttributeMany
                    ("EXTRA_STR_" + spec);
            if (extraStrs != null)
            {
                for (String extraStr : extraStrs)
                {
                    if (StringUtil.isBlank(extraStr))
                    {
                        continue;
                    }
                    // the +/- have not been removed yet, we need to minus 2 to get the
                    // '$(PROJECT_NAME)' actually.
                    final int len = extraStr.length() - 2;
                    if (len > extraStrLen)
                    {
                        extraStrLen = len;
                    }
                }
            }
            // Without a non-blank extra string the length stays -1 and the spec adds no limit;
            // otherwise, for example, a limit of 64 and a 12-character string give 64 - 10 = 54,
            // which is kept if lower.
            if (extraStrLen >= 0)
            {
                maxSpecLen = limitation - extraStrLen;
                if (maxSpecLen < maxProjectNameLen)
                {
                    maxProjectNameLen = maxSpecLen;
                }
            }
        }
        return maxProjectNameLen;

    }
}
