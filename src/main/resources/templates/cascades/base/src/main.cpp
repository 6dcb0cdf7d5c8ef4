#include <bb/cascades/Application>
#include <bb/cascades/QmlDocument>
#include <bb/cascades/AbstractPane>

using namespace bb::cascades;

Q_DECL_EXPORT int main(int argc, char **argv)
{
    Application app(argc, argv);

    QmlDocument *qml = QmlDocument::create("asset:///main.qml");
    app.setScene(qml->createRootObject<AbstractPane>());

    return Application::exec();
}
