// Helpers shared by the stand-ins; not a stand-in.
package com.qnx.tools.ide.stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.*;
import org.w3c.dom.*;

public final class StubUtil {

    public static final String PLUGIN_ID = "com.qnx.tools.ide.stubs";

    public static void log(IStatus status) {
        Platform.getLog(StubUtil.class).log(status);
    }

    public static CoreException error(String message, Throwable cause) {
        return new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, message, cause));
    }

    /** Adds the nature to .project; the workspace then runs the nature's configure(). */
    public static void addNature(IProject project, String natureId, IProgressMonitor monitor) throws CoreException {
        IProjectDescription description = project.getDescription();
        if (!description.hasNature(natureId)) {
            String[] ids = description.getNatureIds();
            ids = Arrays.copyOf(ids, ids.length + 1);
            ids[ids.length - 1] = natureId;
            description.setNatureIds(ids);
            project.setDescription(description, monitor);
        }
    }

    /** Appends the builder to the build spec unless it is there. */
    public static void addBuilder(IProject project, String builderId) throws CoreException {
        IProjectDescription description = project.getDescription();
        ICommand[] spec = description.getBuildSpec();
        for (ICommand command : spec) {
            if (command.getBuilderName().equals(builderId)) {
                return;
            }
        }
        spec = Arrays.copyOf(spec, spec.length + 1);
        spec[spec.length - 1] = description.newCommand();
        spec[spec.length - 1].setBuilderName(builderId);
        description.setBuildSpec(spec);
        project.setDescription(description, null);
    }

    public static void ensureExists(IContainer container) throws CoreException {
        if (container instanceof IFolder folder && !folder.exists()) {
            ensureExists(folder.getParent());
            folder.create(true, true, null);
        }
    }

    /** An empty document for null; blank text is dropped so that writeXml re-indents. */
    public static Document readXml(IFile file) throws CoreException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            if (file == null) {
                return factory.newDocumentBuilder().newDocument();
            }
            try (InputStream in = file.getContents()) {
                Document document = factory.newDocumentBuilder().parse(in);
                stripBlanks(document.getDocumentElement());
                return document;
            }
        } catch (CoreException e) {
            throw e;
        } catch (Exception e) {
            throw error("Cannot read " + file, e);
        }
    }

    public static void writeXml(IFile file, Document document) throws CoreException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            document.setXmlStandalone(true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            file.write(out.toByteArray(), true, false, false, null);
        } catch (CoreException e) {
            throw e;
        } catch (Exception e) {
            throw error("Cannot write " + file, e);
        }
    }

    public static List<Element> children(Element parent, String localName) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element element && localName.equals(element.getLocalName())) {
                result.add(element);
            }
        }
        return result;
    }

    /** Name/value pairs; null values are skipped. */
    public static Element addChild(Element parent, String localName, String... attributes) {
        Element child = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), localName);
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                child.setAttribute(attributes[i], attributes[i + 1]);
            }
        }
        return (Element) parent.appendChild(child);
    }

    private static void stripBlanks(Node node) {
        for (Node child = node.getFirstChild(), next; child != null; child = next) {
            next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().isBlank()) {
                node.removeChild(child);
            } else {
                stripBlanks(child);
            }
        }
    }
}
