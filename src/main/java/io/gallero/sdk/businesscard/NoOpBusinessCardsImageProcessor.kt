package io.gallero.sdk.businesscard

import io.gallero.sdk.entity.Language
import io.gallero.sdk.persistence.Page

/**
 Implementation that performs no processing.
 */
class NoOpBusinessCardsImageProcessor :
        BusinessCardsImageProcessor {

    /**
     * Does not process the pages and always returns an empty list.
     */
    override fun processPages(pages: List<Page>, ocrLanguages: Set<Language>, performOCR : Boolean, performAutoRotation: Boolean): List<BusinessCardProcessingResult> {
        // The result does not match the input size: there is no entry for any page.
        return listOf()
    }
}
