/*
 * Lists the build flavors, each paired with its short string name.
 */
package com.brivolio.brivolio.core.utilities

enum class ProductFlavor(val value: String) {
    Prod("prod"),
    Test("tst"),
    Dev("dev"),
    Mock("mock")
}
