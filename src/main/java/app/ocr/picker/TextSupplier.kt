/*
 * Contract for anything that exposes a read-only String as text.
 */
package app.ocr.picker

interface TextSupplier {
    val text: String
}
