package callback

/** Told how many items a list has selected. */
fun interface SelectionListener {
    fun onSelectionChanged(count: Int)
}
