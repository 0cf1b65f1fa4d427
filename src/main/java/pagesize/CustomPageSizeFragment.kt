package pagesize

import androidx.fragment.app.Fragment

/**
 * The custom page size dialog that the page setup window holds while it is open.
 */
class CustomPageSizeFragment : Fragment()
