package app.translate.ocr

import android.content.Context

/**
 * Recognizes on the device with the same text recognizer as OcrRecognizer.
 */
class LocalTranslator(context: Context) : Translator by OcrRecognizer(context)
