/*
 * Stand-in for ksoap2-android's SoapObject (see org/ksoap2/SoapEnvelope.java): an element in a
 * namespace with named properties in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    /**
     * Names and values are held in two parallel lists matched by index, and no property type is
     * kept. In ksoap2, SoapObject stores each property as a PropertyInfo that also records its
     * type.
     */
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }
}
