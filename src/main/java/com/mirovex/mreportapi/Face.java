/*
 * Empty generic marker interface; it declares no methods for implementers.
 */
package com.mirovex.mreportapi;

public interface Face<T> {

}
