package com.bk.settings

import java.io.File

/**
 * The phone stand-in's folder (stubs/device/run): its nodes are bound over the real paths, and
 * the commands that change the phone append to calls.log.
 */
object Phone {
    val dir = File(System.getenv("BK_PHONE") ?: error("run the tests inside stubs/device/run"))
    private val log = File(dir, "calls.log")

    fun read(path: String): String = File(path).readText().trim()

    fun write(path: String, value: String) = File(path).writeText(value)

    fun calls(): List<String> = log.readLines()

    fun clearCalls() = log.writeText("")
}
