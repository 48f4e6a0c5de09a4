/*
 * Generic mutable wrapper holding one parsed card field value, which may be null.
 */
package net.wellenix.parsers.interfaces;

public class IDCardField<T> {
    /**
     * Значение поля
     */
    public T Value;
}
