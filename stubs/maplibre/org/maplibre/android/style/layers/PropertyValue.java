// Stand-in for MapLibre Android's PropertyValue (stubs/maplibre): a style property name and its value.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

import java.util.Arrays;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public boolean isNull() { return value == null; }

    public boolean isExpression() { return value instanceof Expression; }

    public Expression getExpression() { return isExpression() ? (Expression) value : null; }

    public boolean isValue() { return value != null && !isExpression(); }

    public T getValue() { return isExpression() ? null : value; }

    @Override
    public String toString() {
        String v = value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
        return "PropertyValue{name='" + name + "', value=" + v + "}";
    }
}
