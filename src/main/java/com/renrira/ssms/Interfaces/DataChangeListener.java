/*
 * Callback that receives the new value of type T when data changes.
 */
package com.renrira.ssms.Interfaces;

public interface DataChangeListener<T> {

    void dataChanged(T data);
}
