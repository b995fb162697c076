/*
 * A failure type that carries only a message, so callers can tell it apart by its class.
 */
package com.cylerex.translate.ocr.exception

class NoContentException(message: String) : Exception(message)
