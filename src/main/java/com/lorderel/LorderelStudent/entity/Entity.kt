/*
 * Base for serializable model classes, whose toString prints the object as indented JSON through
 * fastjson.
 */
package com.lorderel.LorderelStudent.entity

import com.alibaba.fastjson.JSON
import java.io.Serializable

/**
 * 实体基类，toString 输出格式化的 JSON
 */
abstract class Entity : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }

    override fun toString(): String {
        return JSON.toJSONString(this, true)
    }
}
