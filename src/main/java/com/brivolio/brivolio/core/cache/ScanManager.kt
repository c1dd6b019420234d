/*
 * Implements the scan interface with no state and no methods of its own.
 */
package com.brivolio.brivolio.core.cache

class ScanManager : ScanInterface
