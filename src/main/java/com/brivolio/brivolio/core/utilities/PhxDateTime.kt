/*
 * Holds one nullable Joda DateTime, filled by PhxDateTimeDeserializer.
 */
package com.brivolio.brivolio.core.utilities

import org.joda.time.DateTime

class PhxDateTime {
    var phxDateTime: DateTime? = null
}
