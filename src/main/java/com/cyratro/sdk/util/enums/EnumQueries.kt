package com.cyratro.sdk.util.enums

/**
 * Matching ignores case, so any casing resolves; if entries differ only by case, the first
 * declared one wins. An empty value never matches.
 */
object EnumQueries {

    /**
     * Returns `true` if an enum entry can be resolved for the provided value.
     *
     * @param value The name used to search the requested enum entries.
     * @return `true` if the enum entry exists, `false` by default.
     */
    inline fun <reified E : Enum<E>> hasEnumMatch(value: String): Boolean =
        enumValues<E>().any { it.name.equals(value, ignoreCase = true) }

    /**
     * Returns the enum entry that matches the provided value.
     *
     * Throws [NoSuchElementException] if none match the given parameter.
     *
     * @param value The name of the enum entry to resolve.
     * @return The requested enum entry, if it exists.
     */
    inline fun <reified E : Enum<E>> findEnumMatch(value: String): E =
        enumValues<E>().first { it.name.equals(value, ignoreCase = true) }
}
