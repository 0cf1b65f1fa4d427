/*
 * Checks the creation page's input, then switches the fragment to its result view and asks the
 * view model to upload the request. The input needs text, a picture, a theme, an account and a
 * network. Each failed check shows its own toast and returns, leaving the screen unchanged.
 */
package listener

import android.accounts.Account
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.miui.aimodel.sd.AiUtils
import com.miui.handwriting.common.ai.CreationAiFragmentForOS1
import com.miui.notes.R

/**
 * Start on the creation picture page: sends the picture with the chosen style, description and
 * participation, and turns to the result page, where the four slots fill as pictures arrive.
 */
class StartClickListener(
    private val type: Int,
    private val fragment: CreationAiFragmentForOS1,
    private val account: Account?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val context = fragment.requireContext()
        // Null text becomes empty, so a missing field and a blank one both fail the check below.
        val input = fragment.inputEditText.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(context, R.string.prompt_add_tip, Toast.LENGTH_SHORT).show()
            return
        }
        val theme = fragment.keywordAdapter.selectThemes
        if (TextUtils.isEmpty(fragment.imageUrl) || theme == null || account == null) {
            Toast.makeText(context, R.string.prompt_Theme_tip, Toast.LENGTH_SHORT).show()
            return
        }
        if (!AiUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.ai_network_error_message, Toast.LENGTH_SHORT).show()
            return
        }
        val viewModel = fragment.viewModel
        // Page 1 and state 1 mark the result step. The preview adapter is reset to not loaded, and
        // the next button is disabled.
        viewModel.currentPage = 1
        viewModel.state = 1
        fragment.previewAdapter.setLoadingFinish(false)
        fragment.nextButton.isEnabled = false
        fragment.previewAdapter.setData(viewModel.resultList)
        fragment.previewAdapter.notifyDataSetChanged()
        fragment.previewContainer.visibility = View.GONE
        fragment.detailContainer.visibility = View.VISIBLE
        // Participation is the seek bar progress divided by 10: progress 55 sends 5.5. imageUrl
        // was checked non-empty above.
        viewModel.requestUploadMeta(
            account.name, fragment.imageUrl!!, theme, input, fragment.participationSeekBar.progress / 10.0f, ""
        )
    }
}
