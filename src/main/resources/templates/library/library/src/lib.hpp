#ifndef {{project.name.safeUpper}}_HPP_
#define {{project.name.safeUpper}}_HPP_

#include <QObject>

/*!
 * The library class of {{project.name}}.
 */
class Q_DECL_EXPORT {{project.name.className}} : public QObject
{
    Q_OBJECT
public:
    {{project.name.className}}(QObject *parent = 0);
};

#endif /* {{project.name.safeUpper}}_HPP_ */
