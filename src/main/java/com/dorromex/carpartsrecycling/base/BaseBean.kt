/*
 * Net and Net2 parse replies as BaseBean<Any>, so data reaches their callbacks untyped.
 */
package com.dorromex.carpartsrecycling.base

/**
 * Every reply of the API: status (1 and 3 succeed), info (the server's message) and data.
 */
class BaseBean<T> {
    var status: Int = 0
    var info: String? = null
    var data: T? = null
}
