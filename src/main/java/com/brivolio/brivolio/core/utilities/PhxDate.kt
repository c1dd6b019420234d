/*
 * Holds one nullable Date, read and written by the PhxDate Gson adapters.
 */
package com.brivolio.brivolio.core.utilities

import java.util.Date

class PhxDate {
    var phxDate: Date? = null
}
