/*
 * Captures Boolean as a Gson TypeToken subclass for reuse in deserialization.
 */
package com.brivolio.brivolio.core.cache

import com.google.gson.reflect.TypeToken

class FinanceFilterEnabledTypeToken : TypeToken<Boolean>()
