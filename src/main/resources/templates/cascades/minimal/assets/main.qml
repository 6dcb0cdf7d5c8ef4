import bb.cascades {{project.cascades.version}}

Page {
    Container {
        Label {
            text: qsTr("Hello World")
        }
    }
}
