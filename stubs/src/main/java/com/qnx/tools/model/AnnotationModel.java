// Stand-in for the host IDE's AnnotationModel: the wizard's key/value model.
package com.qnx.tools.model;

public interface AnnotationModel {

    Object get(String key);

    void set(String key, Object value);

    /** Appends the value to the List under the key. */
    void add(String key, Object value);
}
