// Stand-in for the cloud OCR SDK's entry point (com.baidu.ocr.sdk.OCR) and its OnResultListener.
// initAccessTokenWithAkSk stands in for the cloud sign-in: it answers with a session token.
// recognizeGeneralBasic really recognizes the picture, handing on to Debian's `tesseract` command
// (system property "ocr.tesseract.lang" picks its language, e.g. chi_sim+eng), and answers with each
// non-empty line read as a words_result entry:
// {"log_id":..,"words_result_num":n,"words_result":[{"words":".."}]}.
// Both work off the main thread and deliver their answer on the main thread.
package com.baidu.ocr.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

interface OnResultListener<T> {
    fun onResult(result: T)
    fun onError(error: OCRError)
}

class OCR private constructor() {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "ocr").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    private fun <T> submit(listener: OnResultListener<T>, work: () -> T) = worker.execute {
        val answer = try { Result.success(work()) } catch (e: Exception) { Result.failure(e) }
        main.post {
            answer.fold(listener::onResult) {
                listener.onError(it as? OCRError ?: OCRError(OCRError.RECOGNIZE_FAILED, it.message, it))
            }
        }
    }

    fun initAccessTokenWithAkSk(listener: OnResultListener<AccessToken>, context: Context?, ak: String?, sk: String?) =
        submit(listener) { AccessToken(UUID.randomUUID().toString()) }

    fun recognizeGeneralBasic(params: GeneralBasicParams, listener: OnResultListener<GeneralResult>) = submit(listener) {
        val file = params.imageFile?.takeIf { it.isFile } ?: throw OCRError(OCRError.RECOGNIZE_FAILED, "image file missing")
        val lang = System.getProperty("ocr.tesseract.lang")
        val cmd = listOf("tesseract", file.path, "stdout") + (if (lang.isNullOrEmpty()) emptyList() else listOf("-l", lang))
        val proc = ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val lines = proc.inputStream.bufferedReader().readLines().map { it.trim() }.filter { it.isNotEmpty() }
        if (!proc.waitFor(2, TimeUnit.MINUTES) || proc.exitValue() != 0)
            throw OCRError(OCRError.RECOGNIZE_FAILED, "tesseract failed on ${file.name}")
        val words = JSONArray()
        lines.forEach { words.put(JSONObject().put("words", it)) }
        GeneralResult(JSONObject().put("log_id", System.currentTimeMillis())
            .put("words_result_num", lines.size).put("words_result", words).toString())
    }

    companion object {
        private val instance by lazy { OCR() }
        @JvmStatic fun getInstance(context: Context?): OCR = instance
    }
}
