/*
 * Resets the creation page when back is pressed on the results: it clears the view model's state
 * and page, cancels the running round, shows the preview container again, and refills the preview
 * list with placeholders.
 */
package click

import android.view.View
import com.miui.aimodel.sd.data.CreationImage
import com.miui.aimodel.sd.viewmodel.AIViewModel
import com.miui.handwriting.common.ai.CreationAiFragmentForOS1
import com.miui.notes.R
import java.util.Arrays

/**
 * Back on the creation result page: stops the running round and returns to the picture page with
 * four empty slots.
 */
class BackClickListener(private val fragment: CreationAiFragmentForOS1, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val viewModel = fragment.viewModel
        // State and page both go back to 0 before the round is cancelled.
        viewModel.state = 0
        viewModel.currentPage = 0
        viewModel.cancel()
        fragment.startButton.setText(R.string.creation_ai_recreate)
        fragment.detailContainer.visibility = View.GONE
        fragment.previewContainer.visibility = View.VISIBLE
        // Four EMPTY_PIC placeholders replace the last round's results, so the preview shows four
        // blank slots instead of the old pictures.
        viewModel.resultList = Arrays.asList(
            CreationImage(AIViewModel.EMPTY_PIC), CreationImage(AIViewModel.EMPTY_PIC),
            CreationImage(AIViewModel.EMPTY_PIC), CreationImage(AIViewModel.EMPTY_PIC)
        )
        // The adapter is given the new list and then fully refreshed, since every slot has
        // changed.
        fragment.previewAdapter.setData(viewModel.resultList)
        fragment.previewAdapter.notifyDataSetChanged()
    }
}
