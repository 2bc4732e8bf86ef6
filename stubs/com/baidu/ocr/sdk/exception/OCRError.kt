// Stand-in for the OCR SDK's error (com.baidu.ocr.sdk.exception.OCRError): an error code and message.
package com.baidu.ocr.sdk.exception

class OCRError(val errorCode: Int, message: String?, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        /** Recognition could not run or read the picture. */
        const val RECOGNIZE_FAILED = 216630
    }
}
