#ifndef {{project.name.safeUpper}}_HPP_
#define {{project.name.safeUpper}}_HPP_

#include <QObject>

namespace bb { namespace cascades { class Application; }}

/*!
 * The application class of {{project.name}}: loads the main QML page.
 */
class {{project.name.className}} : public QObject
{
    Q_OBJECT
public:
    {{project.name.className}}(bb::cascades::Application *app);
    virtual ~{{project.name.className}}() { }
};

#endif /* {{project.name.safeUpper}}_HPP_ */
