/*
 * Bundles a value formatter, a tag type, a prefix and a postfix into one value object.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

class SearchFilterRangeTagFormat(
        val formatter: (Int) -> String,
        val type: FilterTagType,
        val prefix: String = "",
        val postfix: String = ""
) {

    /**
     * Equality and hash cover all four fields, including the formatter function object, so two
     * formats match only when their formatters are also equal as objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SearchFilterRangeTagFormat

        if (formatter != other.formatter) return false
        if (type != other.type) return false
        if (prefix != other.prefix) return false
        if (postfix != other.postfix) return false

        return true
    }

    override fun hashCode(): Int {
        var result = formatter.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + prefix.hashCode()
        result = 31 * result + postfix.hashCode()
        return result
    }
}
