import bb.cascades {{project.cascades.version}}

Page {
    Container {
        ImageView {
            imageSource: "asset:///images/background.png"
        }
        Label {
            text: qsTr("Hello from {{project.name}}")
        }
    }
}
