package com.brivolio.brivolio.features.gallero

/**
 * What the app keeps about the scanning SDK between scans (the app reads nothing from it yet).
 */
interface GalleroInfoInterface
