/*
 * Serializable base type whose toString renders any subclass instance as JSON through fastjson.
 */
package com.lorderel.LorderelStudent.network.entity

import com.alibaba.fastjson.JSON
import java.io.Serializable

abstract class Entity : Serializable {
    override fun toString(): String {
        // The true flag asks fastjson for indented, pretty-formatted output.
        return JSON.toJSONString(this, true)
    }

    companion object {
        private val serialVersionUID = 1L
    }
}
