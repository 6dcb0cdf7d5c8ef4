// Stand-in for BBT's BlackBerryTabletXML: bar-descriptor.xml loaded into a DOM.
package com.qnx.tools.bbt.core.model;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;

import com.qnx.tools.bbt.appdescriptor.AppDescriptor;
import com.qnx.tools.bbt.core.sdk.IBBTConfiguration;
import com.qnx.tools.ide.stubs.StubUtil;

public class BlackBerryTabletXML {

    private final IFile file;
    private final Document document;

    public BlackBerryTabletXML(IFile file) throws CoreException {
        this.file = file;
        this.document = StubUtil.readXml(file);
    }

    public IBBTConfiguration getConfiguration() {
        return new DescriptorElements.Packaging(document.getDocumentElement());
    }

    public AppDescriptor getModel() {
        return new DescriptorElements.Packaging(document.getDocumentElement());
    }

    public void save() throws CoreException {
        StubUtil.writeXml(file, document);
    }
}
