/*
 * Carries the page size that SimpleComposer uses to lay out PDF pages.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.sdk.process.PDFPageSize

class PdfConfig(val pdfPageSize: PDFPageSize) : ComposerConfig
