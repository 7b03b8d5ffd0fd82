package com.sysabex.carwashbusiness.util.activity

import java.io.File
import java.io.InputStream

object FileCopier {
    /**
     * Copies the stream into the file and closes both; a null stream writes nothing.
     */
    @JvmStatic
    fun copy(file: File, input: InputStream?) {
        input?.use { source -> file.outputStream().use { source.copyTo(it) } }
    }
}
