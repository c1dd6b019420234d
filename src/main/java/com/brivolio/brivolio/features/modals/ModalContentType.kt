package com.brivolio.brivolio.features.modals

/**
 * Lists three kinds of modal content: image, header and paragraph.
 */
enum class ModalContentType {
    IMAGE,
    HEADER,
    PARAGRAPH
}
