package pagesize

/**
 * Told the custom page size that the user entered (unit 2: pixels, else dp), or that the dialog
 * closed.
 */
interface CustomPageSizeListener {
    fun onCustomPageSizeSelected(height: Int, width: Int, unit: Int)

    fun onDialogDismissed()
}
