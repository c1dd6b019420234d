/*
 * Tells Gson to skip Profile's ssn field and no other field or class.
 */
package com.brivolio.brivolio.features.account.models

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class ProfileExclusionStrategy: ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        // Null attributes give false, and an ssn field declared on another class is kept.
        return f?.declaringClass == Profile::class.java && f.name == "ssn"
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
}
