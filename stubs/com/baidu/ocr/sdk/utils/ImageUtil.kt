// Stand-in for the OCR SDK's ImageUtil (com.baidu.ocr.sdk.utils): resize scales a picture file down to
// fit within the given size, keeping its aspect ratio, and writes it as JPEG.
package com.baidu.ocr.sdk.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import kotlin.math.min

object ImageUtil {
    @JvmStatic fun resize(inputPath: String, outputPath: String, dstWidth: Int, dstHeight: Int) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(inputPath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= dstWidth && bounds.outHeight / (sample * 2) >= dstHeight) sample *= 2
        val src = BitmapFactory.decodeFile(inputPath, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return
        val scale = min(1f, min(dstWidth.toFloat() / src.width, dstHeight.toFloat() / src.height))
        val out = if (scale < 1f)
            Bitmap.createScaledBitmap(src, (src.width * scale).toInt().coerceAtLeast(1), (src.height * scale).toInt().coerceAtLeast(1), true)
        else src
        File(outputPath).outputStream().use { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
}
