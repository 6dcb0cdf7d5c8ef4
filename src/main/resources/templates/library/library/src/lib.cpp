#include "{{project.name.className}}.hpp"

{{project.name.className}}::{{project.name.className}}(QObject *parent) :
        QObject(parent)
{
}
