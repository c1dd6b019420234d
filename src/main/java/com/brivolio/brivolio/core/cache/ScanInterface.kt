package com.brivolio.brivolio.core.cache

/**
 * What the document scan flow shares between its screens.
 */
interface ScanInterface
