#include <bb/cascades/Application>

#include "{{project.name.className}}.hpp"

using namespace bb::cascades;

Q_DECL_EXPORT int main(int argc, char **argv)
{
    Application app(argc, argv);

    // Creates the application's UI; the application object owns it.
    new {{project.name.className}}(&app);

    return Application::exec();
}
