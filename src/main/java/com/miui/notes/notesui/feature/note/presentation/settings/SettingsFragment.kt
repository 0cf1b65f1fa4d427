/*
 * Builds the settings screen from a preference XML resource and attaches listeners to its entries.
 * onCreatePreferences hides several items and saves the AI engine choice into NoteSettings before
 * passing it to the injected HostRouter. It also turns the smart call-note switch on or off
 * depending on whether a sound recorder package is installed, and onResume repeats that check each
 * time the page returns. onViewCreated puts a back button that follows the light or dark theme in
 * place of the action bar's Up arrow, then searches the window's view tree for the title text and
 * makes it clickable.
 */
package com.miui.notes.notesui.feature.note.presentation.settings

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.miui.notes.R
import dagger.hilt.android.AndroidEntryPoint
import device.LiteDeviceDetector
import javax.inject.Inject
import miuix.preference.DropDownPreference
import prefs.NoteSettings
import com.miui.notes.R.string as Strings
import routing.HostRouter

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    // 属性注入：Hilt 自动注入，不需要手动获取
    @Inject
    lateinit var noteSettings: NoteSettings

    @Inject
    lateinit var featureManager: HostRouter

    @Inject
    lateinit var liteDeviceDetector: LiteDeviceDetector

    companion object {
        const val INITIAL_VALUE = 0

        fun newInstance(): SettingsFragment = SettingsFragment()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must run before every findPreference call below. Each lookup uses ?. so a key that
        // is missing from the XML just skips its setup.
        setPreferencesFromResource(R.xml.preferences_settings, rootKey)

        // BrivaTor 同步设置
        findPreference<Preference>("pref_brivator")?.setOnPreferenceClickListener {
            true
        }

        // 最近删除
        findPreference<Preference>("pref_recently_deleted")?.setOnPreferenceClickListener {
            true
        }

        // 快捷笔记：打开快捷笔记页面
        findPreference<Preference>("pref_quick_note")?.setOnPreferenceClickListener {
            // Returning true from a click listener marks the click as handled.
            QuickNoteUtils.launchQuickNotes(it.context)
            true
        }

        // 关于
        findPreference<Preference>("pref_about")?.setOnPreferenceClickListener {
            true
        }

        // ICP备案信息：点击跳转到工信部ICP备案查询页面
        findPreference<Preference>("pref_filing_info")?.setOnPreferenceClickListener {
            // If no app can handle ACTION_VIEW, startActivity throws. The catch shows a short
            // toast instead of letting the exception escape the click.
            try {
                val uri = Uri.parse("https://beian.miit.gov.cn")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task rather than on top of
                // this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(requireContext(), getString(Strings.filing_no_browser), Toast.LENGTH_SHORT).show()
            }
            true
        }

        // 隐私保护设置
        findPreference<Preference>("pref_privacy_settings")?.setOnPreferenceClickListener {
            true
        }

        // 用户协议
        findPreference<Preference>("pref_user_agreement")?.setOnPreferenceClickListener {
            true
        }

        // 问题反馈
        findPreference<Preference>("pref_feedback")?.setOnPreferenceClickListener {
            true
        }

        // 智能通话笔记设置：没有录音机的设备上禁用
        updateSmartCallPreference()
        // The call-note provider reads the switch from the app's preferences (content://notes/pref).
        findPreference<SwitchPreference>("pref_smart_call_note")?.setOnPreferenceChangeListener { _, on ->
            com.miui.notes.tool.PreferenceUtils.setBooleanPreference(requireContext(), "pref_smart_call_note", on as Boolean)
            // Returning true accepts the change, so the switch updates its checked state and
            // stores it in its own preference store as well.
            true
        }

        // AI引擎设置：切换时保存所选引擎
        findPreference<DropDownPreference>("pref_ai_engine_source")?.setOnPreferenceChangeListener { _, newValue ->
            if (newValue is String) {
                // Only String values are handled. The engine is stored in noteSettings first, then
                // the router gets the same value.
                noteSettings.asrEngine = newValue
                featureManager.onAsrEngineChanged(newValue)
            }
            // The change is accepted even when newValue is not a String, in which case nothing is
            // saved.
            true
        }
        // 隐藏 AI 引擎设置项
        findPreference<DropDownPreference>("pref_ai_engine_source")?.isVisible = false

        // 隐藏以下设置项
        findPreference<Preference>("pref_font_size")?.isVisible = false
        findPreference<Preference>("pref_quick_note")?.isVisible = false
        findPreference<Preference>("pref_category_note_style")?.isVisible = false
        findPreference<Preference>("pref_category_shortcut")?.isVisible = false

        // Lite 设备不显示 AI 设置分类
        if (liteDeviceDetector.isLiteDevice()) {
            // On other devices this category keeps whatever visibility the XML gives it.
            findPreference<Preference>("pref_category_ai")?.isVisible = false
        }
    }
    override fun onResume() {
        // Calling super first keeps the base class's resume steps ahead of the refresh below.
        super.onResume()
        // 每次回到页面时更新智能通话笔记设置项的状态
        updateSmartCallPreference()
    }

    var savedIndex=0
    var lastTimestamp=0L

    /**
     * 根据录音机（com.android.soundrecorder）是否安装，更新"智能通话笔记"设置项：
     * - 已安装：恢复为可用状态，隐藏提示
     * - 未安装：禁用并取消勾选，显示提示
     */
    private fun updateSmartCallPreference() {
        // If the switch is absent, the method returns here and the hint item is not touched
        // either.
        val smartCallPref = findPreference<SwitchPreference>("pref_smart_call_note") ?: return
        val hintPref = findPreference<Preference>("pref_smart_call_note_hint")

        // getPackageInfo with flags 0 throws NameNotFoundException when the package is not
        // installed, so a normal return means it is present.
        val hasSoundRecorder: Boolean = try {
            requireContext().packageManager
                .getPackageInfo("com.android.soundrecorder", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        if (hasSoundRecorder) {
            // Only enabled is restored here. If the switch was forced off earlier, it stays off
            // until the user turns it on again.
            smartCallPref.isEnabled = true
            hintPref?.isVisible = false
        } else {
            smartCallPref.isEnabled = false
            // With no recorder, the switch is disabled and also unchecked, and the hint item is
            // shown in its place.
            smartCallPref.isChecked = false
            hintPref?.isVisible = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置标题
        val actionBar = actionBar
        // With no action bar, the title and custom back button are skipped, but the title search
        // and scroll registration below still run.
        if (actionBar != null) {
            actionBar.setTitle(getString(Strings.settings_title))
            
            // 禁用默认的 Up 按钮
            actionBar.setDisplayHomeAsUpEnabled(false)
            
            // 自定义返回键
            val backButton = ImageView(requireActivity())
            // The night bit of uiMode is masked out and compared with UI_MODE_NIGHT_YES. Night
            // mode gets the dark icon and every other value gets the light one.
            val themeImage = if ((requireContext().resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES) R.drawable.miuix_action_icon_back_dark else R.drawable.miuix_action_icon_back_light
            backButton.setImageResource(themeImage)
            backButton.scaleType = ImageView.ScaleType.CENTER
            
            // 设置返回按钮的内容描述
            backButton.contentDescription = getString(Strings.folder_back)
            backButton.setOnClickListener { 
                // The click goes through the activity's normal back handling, the same as the
                // system back key.
                activity?.onBackPressed()
            }
            
            // 设置为开始视图
            actionBar.setStartView(backButton)
        }
        
        // 查找标题文本并设置点击事件
        val pageTitle = getString(Strings.settings_title)
        // When the decor view is not a ViewGroup, or no TextView shows exactly this text, the
        // result is null and no click handling is added.
        val titleTextView = findTextViewByText(requireActivity().window.decorView as? ViewGroup, pageTitle)

        titleTextView?.apply {
            isClickable = true
            // bringChildToFront moves the title to the end of its parent's child list, so it is
            // drawn above its siblings.
            setOnClickListener { it.parent.bringChildToFront(it) }
        }
        
        // listView can be null, and in that case registration is skipped.
        listView?.let { registerCoordinateScrollView(it) }
    }

    // 递归查找文本与 text 相同的 TextView
    private fun findTextViewByText(viewGroup: ViewGroup?, text: String): TextView? {
        if (viewGroup == null) return null
        
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            // The search is depth-first: each child is checked before its own subtree, so the
            // first match in child order wins. For example, a matching TextView inside the first
            // child is returned before a matching TextView that is the second child.
            if (child is TextView && child.text?.toString() == text) {
                return child
            }
            if (child is ViewGroup) {
                val result = findTextViewByText(child, text)
                if (result != null) return result
            }
        }
        return null
    }
}
