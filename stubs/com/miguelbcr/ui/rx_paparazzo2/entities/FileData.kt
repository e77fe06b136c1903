// Stand-in for RxPaparazzo (not served): a picked (and cropped) image, copied into the app's cache.
package com.miguelbcr.ui.rx_paparazzo2.entities

import java.io.File

class FileData internal constructor(val file: File, val title: String)
