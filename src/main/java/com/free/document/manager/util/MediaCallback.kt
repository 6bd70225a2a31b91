package com.free.document.manager.util

import java.io.File

interface MediaCallback{

    fun onMediaSelected(uri: List<File?>?, code:Int)
    fun onMediaCanceled()
}
