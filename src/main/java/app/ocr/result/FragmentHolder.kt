/*
 * Carries the result screen into its view model factory and result observer.
 */
package app.ocr.result

class FragmentHolder(val fragment: OcrResultFragment)
