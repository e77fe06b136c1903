/*
 * Lets a collection accept a ListListener to be told about its changes.
 */
package com.belteto.belteto.common.collections

interface Listenable<T> {
    fun setListener(listener: ListListener<T>)
}
