import bb.cascades {{project.cascades.version}}

Container {
    Label {
        text: "{{project.name}}"
    }
}
