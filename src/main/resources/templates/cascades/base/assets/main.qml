import bb.cascades {{project.cascades.version}}

Page {
    Container {
    }
}
