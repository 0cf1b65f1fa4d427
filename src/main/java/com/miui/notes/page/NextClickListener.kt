package com.miui.notes.page

import android.accounts.Account
import android.view.View
import com.miui.handwriting.common.ai.CreationAiFragmentForOS1

/**
 * Next on the creation result page: asks for the enhanced picture of the chosen slot with the
 * chosen style, description and participation, behind the blocking progress dialog.
 */
class NextClickListener(
    private val id: Int,
    private val fragment: CreationAiFragmentForOS1,
    private val account: Account?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val viewModel = fragment.viewModel
        val position = fragment.previewAdapter.selectPosition
        val theme = fragment.keywordAdapter.selectThemes
        if (account == null || theme == null || position < 0) {
            return
        }
        viewModel.loading = true
        fragment.showProgressDialog()
        val desc = fragment.inputEditText.text?.toString()?.trim() ?: ""
        val originImg = viewModel.resultList[position].imageData
        viewModel.requestEnhance(account.name, originImg, theme, desc, fragment.participationSeekBar.progress * 10)
    }
}
