// Stand-in for the scanning SDK's document draft (outside code that can't be had): a document, its
// pages and the PDF page size to write them with.
package io.gallero.sdk.entity

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize

class DocumentDraft(val document: Document, val pages: List<Page>, val pageSize: PDFPageSize = PDFPageSize.FROM_IMAGE)
