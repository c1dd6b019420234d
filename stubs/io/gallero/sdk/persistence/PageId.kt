// Stand-in for the scanning SDK's page id type (outside code that can't be had): a page is named by
// the string id that Page.pageId holds.
package io.gallero.sdk.persistence

typealias PageId = String
