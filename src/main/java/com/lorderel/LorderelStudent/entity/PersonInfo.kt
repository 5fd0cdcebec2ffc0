/*
 * Mutable profile record in which every field starts as zero or an empty string, never null, and
 * prints as JSON.
 */
package com.lorderel.LorderelStudent.entity

/**
 * 个人信息
 */
class PersonInfo : Entity() {
    var idInInt: Int = 0
    var id = ""
    var accessToken: String = ""
    var name: String = ""
    var sex: String = ""
    var age: String = ""
    var phone: String = ""
    var email: String = ""
    var bankCard: String = ""
    var bank: String = ""
    var account: String = ""
    var password: String = ""
    var reward: String = ""
}
