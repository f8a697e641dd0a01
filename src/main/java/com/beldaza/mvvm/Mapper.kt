/*
 * Generic contract for a one-way conversion that turns a From value into a To value.
 */
package com.beldaza.mvvm

interface Mapper<From, To> {
    fun map(from: From): To
}
