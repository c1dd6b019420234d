// Stand-in for the scanning SDK's business card processor interface (outside code that can't be
// had).
package io.gallero.sdk.businesscard

import io.gallero.sdk.entity.Language
import io.gallero.sdk.persistence.Page
import java.io.IOException

interface BusinessCardsImageProcessor {
    @Throws(IOException::class)
    fun processPages(pages: List<Page>, ocrLanguages: Set<Language>, performOCR: Boolean, performAutoRotation: Boolean): List<BusinessCardProcessingResult>
}
