package app.translate.base.model

/**
 * The frame a picture is recognized and rendered in.
 */
data class TranslationModel(val rotation: Int, val width: Int, val height: Int)
