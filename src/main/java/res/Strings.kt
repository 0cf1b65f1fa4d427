package res

/**
 * The app's string resources under the name that the Kotlin screens import.
 */
typealias Strings = com.miui.notes.R.string
