package click

import android.app.Activity
import android.view.View

/**
 * A screen's close button: finishes the activity.
 */
class ActivityClickListener(private val activity: Activity, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
