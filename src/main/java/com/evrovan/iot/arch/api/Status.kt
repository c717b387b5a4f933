/*
 * Four plain status values with no fields; only their names and order are defined here.
 */
package com.evrovan.iot.arch.api

enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
    PERCENT
}
