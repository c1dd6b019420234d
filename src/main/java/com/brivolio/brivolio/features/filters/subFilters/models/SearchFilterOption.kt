/*
 * Models one selectable filter option that Gson fills from JSON and Android passes through a
 * Parcel. The private available and selected fields back isAvailable and isSelected, and name
 * serves as keyName. compareTo orders options by name, icon, availability and selection. The
 * Parcel constructor reads back fields in exactly the order writeToParcel writes them.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.net.URL

data class SearchFilterOption(
        @SerializedName(value = "name") val name: String,
        @SerializedName(value = "key") override val key: String?,
        @SerializedName("icon") val icon: URL?,
        @SerializedName(value = "isAvailable") private val available: Boolean,
        @SerializedName(value = "isSelected") private var selected: Boolean)
    : Selectable, Naming, FilterKey, Available, Copyable, Comparable<SearchFilterOption>, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilterOption> = object : Parcelable.Creator<SearchFilterOption> {
            override fun createFromParcel(parcel: Parcel): SearchFilterOption {
                return SearchFilterOption(parcel)
            }

            override fun newArray(size: Int): Array<SearchFilterOption?> {
                return arrayOfNulls(size)
            }
        }
    }

    override val isAvailable: Boolean get() {
        return available
    }

    override var isSelected: Boolean get() {
        return selected
    }

    set(isSelected) {
        selected = isSelected
    }

    override val keyName: String get() {
        return name
    }

    /**
     * ID for SearchFilterOptions in a list, built from name, icon, availability and selection
     */
    fun getUniqueID(): String {
        // Concatenates the parts with no separator, so name "Red" with no icon, available and not
        // selected, gives "Redtruefalse". Changing the selection changes the ID.
        return "${keyName}${icon?.toString() ?: ""}${available}$selected"
    }

    override fun compareTo(other: SearchFilterOption): Int {

        // Name comparison
        if (this.keyName.compareTo(other.keyName) != 0) {
            return this.keyName.compareTo(other.keyName)
        }

        // Icon comparison
        if (this.icon != null) {
            if (other.icon == null) {
                return 1
            } else {
                return this.icon.toString().compareTo(other.icon.toString())
            }
        }

        if (other.icon != null) {
            return -1
        }

        // By this point we know the icons match
        // Next filter via availability
        if (this.isAvailable && !other.isAvailable) {
            return 1
        }

        if (!this.isAvailable && other.isAvailable) {
            return -1
        }

        // We know availabilities match
        if (this.isSelected && !other.isSelected) {
            return 1
        }

        if (!this.isSelected && other.isSelected) {
            return -1
        }

        return 0
    }

    /**
     * Reads name, key, icon, availability and selection in writeToParcel's order. A null name
     * becomes an empty string, a null icon stays null, and any nonzero byte counts as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString()?.let { URL(it) },
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(key)
        parcel.writeString(icon?.toString())
        parcel.writeByte(if (available) 1 else 0)
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun <T> copy(): T = SearchFilterOption(name, key, icon, available, selected) as T

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "SearchFilterOption(name=$name, key=$key, icon=$icon, isAvailable=$available, isSelected=$selected)"
    }
}
