/*
 * Reports picked images as files with their request code, or a cancellation.
 */
package com.free.document.manager.util

import java.io.File

interface MediaCallback{

    fun onMediaSelected(files: List<File?>?, code:Int)
    fun onMediaCanceled()
}
