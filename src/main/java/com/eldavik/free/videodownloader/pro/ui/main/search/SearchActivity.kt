/*
 * Collects a URL or search text from the user and hands it back, as an activity result, to the
 * fragment that launched it. Callers start it through the companion functions, optionally with
 * text to prefill. onCreate attaches the presenter and asks it to load history along with the
 * clipboard text. The presenter answers through the SearchView callbacks, which show or hide the
 * clipboard row and the history list. Every edit re-queries history, and each way of picking a
 * value ends in returnResult, which records it, sets RESULT_OK and closes.
 */
package com.eldavik.free.videodownloader.pro.ui.main.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity
import com.eldavik.free.videodownloader.pro.data.bean.LoadInterstitialEvent
import com.eldavik.free.videodownloader.pro.download.ClipboardUtil
import com.eldavik.free.videodownloader.pro.download.KeyboardUtils
import com.eldavik.free.videodownloader.pro.download.PromotionManager
import com.eldavik.free.videodownloader.pro.download.gone
import com.eldavik.free.videodownloader.pro.download.UrlUtils
import com.eldavik.free.videodownloader.pro.download.show
import com.eldavik.free.videodownloader.pro.ui.dialog.ConfirmDeleteDialog

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus

class SearchActivity : BaseActivity(), SearchView {

    /**
     * Created on first use in onCreate, where it is attached to this view before any history call.
     */
    private val presenter: SearchPresenter by lazy { SearchPresenter() }

    /**
     * Null until setupViews builds it; the SearchView callbacks reach it through safe calls.
     */
    private var recordAdapter: SearchRecordAdapter? = null

    override fun getLayoutId() = R.layout.activity_search
    override fun getScreenName() = "SearchActivity"

    override fun onBackPressed() {
        closeActivity()
        showInterstitial()
    }

    /**
     * The callback posts LoadInterstitialEvent on the default EventBus; it is called from back, from
     * search-button cancel and from search-button submit.
     */
    private fun showInterstitial() {
        PromotionManager.getInstance().showInterstitial("search_interstitial") {
            EventBus.getDefault().post(LoadInterstitialEvent())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applies the framework fade animations to the transition into this screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        super.onCreate(savedInstanceState)
        // A prefilled URL shows the delete icon at once and puts the caret after its last
        // character, e.g. a 20-character URL gets selection index 20.
        intent?.let { intent ->
            intent.getStringExtra(INTENT_URL)?.let { url ->
                ivTextDelete.show()
                tvContent.setText(url)
                tvContent.setSelection(url.length)
            }
        }
        presenter.attachView(this)
        // The clipboard text may be null, which loadHistory accepts since its parameter is
        // nullable.
        presenter.loadHistory(ClipboardUtil.getClipboardText(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released here after being attached in onCreate.
        presenter.onDestroy()
    }

    override fun setupViews() {
        recordAdapter = SearchRecordAdapter()
        recyclerRecord.layoutManager = LinearLayoutManager(this)
        recyclerRecord.adapter = recordAdapter
        // Tapping a row returns that record as the result, while its fill icon only copies it into
        // the field with the caret at the end, so it can be edited first.
        recordAdapter?.setListener(object : SearchRecordAdapter.RecordListener {
            override fun onRecordSelected(url: String) {
                returnResult(url)
            }

            override fun onFillRequested(url: String) {
                tvContent.setText(url)
                tvContent.setSelection(url.length)
            }
        })

        tvSearch.setOnClickListener {
            // The button doubles as cancel. With an empty field it hides the keyboard and closes
            // without setting a result; otherwise it returns the untrimmed text. Both paths then
            // request the interstitial.
            if (TextUtils.isEmpty(tvContent.text.toString())) {
                KeyboardUtils.hideKeyboard(this)
                closeActivity()
                showInterstitial()
            } else {
                returnResult(tvContent.text.toString())
                showInterstitial()
            }
        }

        tvContent.requestFocus()
        // Keeps the button label and the delete icon in step with the field, and re-filters
        // history on every change.
        tvContent.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(text)) {
                    tvSearch.text = resources.getString(R.string.search_cancel)
                    // The visibility checks stop the icon animation from restarting on each
                    // keystroke: typing "a" then "ab" animates it in only once, because it is
                    // already VISIBLE by the second change.
                    if (ivTextDelete.visibility != View.GONE) {
                        animateVisibility(ivTextDelete, false)
                    }
                } else {
                    tvSearch.text = resources.getString(R.string.search_confirm)
                    if (ivTextDelete.visibility != View.VISIBLE) {
                        animateVisibility(ivTextDelete, true)
                    }
                }

                presenter.searchHistory(text.toString())
            }


            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Acts only on the ACTION_UP of Enter or Search, so one key press submits once. Text is
        // trimmed here, so whitespace-only input shows a toast instead of returning. Returning
        // false leaves the event unconsumed.
        tvContent.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (event.action == KeyEvent.ACTION_UP) {
                    KeyboardUtils.hideKeyboard(this@SearchActivity, tvContent)
                    if (TextUtils.isEmpty(tvContent.text.toString().trim())) {
                        Toast.makeText(this@SearchActivity, getString(R.string.web_search_empty), Toast.LENGTH_SHORT).show()
                    } else {
                        returnResult(tvContent.text.toString().trim())
                    }
                }
            }
            return@setOnKeyListener false
        }

        // Clearing the text fires the watcher, which switches the label to cancel and animates the
        // icon out.
        ivTextDelete.setOnClickListener { tvContent.setText("") }

        btnDelete.setOnClickListener {
            // History is cleared and its group hidden only after the user confirms in the dialog.
            ConfirmDeleteDialog(this@SearchActivity, {
                presenter.clearHistory()
                groupRecord.gone()
            }).show()
        }

        // The clipboard row returns its text directly, while the fill icon below copies it into
        // the field for editing.
        viewClip.setOnClickListener {
            returnResult(tvClipContent.text.toString())
        }
        ivClipFilling.setOnClickListener {
            tvContent.setText(tvClipContent.text.toString())
            tvContent.setSelection(tvClipContent.text.toString().length)
        }
    }

    override fun showClipContent(clipContent: String) {
        groupClip.show()
        tvClipContent.text = clipContent
    }

    override fun hideClipGroup() {
        groupClip.gone()
    }

    /**
     * The adapter keeps a reference to this list itself rather than a copy.
     */
    override fun showRecords(list: MutableList<String>) {
        groupRecord.show()
        recordAdapter?.setRecords(list)
    }

    override fun hideRecords() {
        // Empties the adapter before hiding the group, so no stale rows remain when it is shown
        // again.
        recordAdapter?.clearRecords()
        groupRecord.gone()
    }

    private fun animateVisibility(view: View, isShow: Boolean) {
        // The view is made visible first so that a GONE icon can be seen while it scales up from
        // 0. Showing scales both axes from 0 to 1, hiding from 1 to 0, over 200 ms.
        view.visibility = View.VISIBLE
        val animatorSetX = ObjectAnimator.ofFloat(view, View.SCALE_X, if (isShow) 0f else 1f, if (isShow) 1f else 0f)
        val animatorSetY = ObjectAnimator.ofFloat(view, View.SCALE_Y, if (isShow) 0f else 1f, if (isShow) 1f else 0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorSetX, animatorSetY)
        animatorSet.duration = 200
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The final visibility is set only when the animation ends, so a hidden icon stops
                // taking layout space once it has shrunk.
                view.visibility = if (isShow) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * History stores the content as passed, while the result extra carries it after two passes
     * through UrlUtils.normalizeUrl.
     */
    private fun returnResult(content: String) {
        presenter.saveHistory(content)
        val intent = Intent()
        intent.putExtra(INTENT_CONTENT, UrlUtils.normalizeUrl(UrlUtils.normalizeUrl(content)))
        setResult(Activity.RESULT_OK, intent)
        closeActivity()
    }

    companion object {
        private const val INTENT_URL = "intent_url"
        private const val INTENT_CONTENT = "intent_content"

        /**
         * Same as startWithUrl with no URL, so the field opens empty.
         */
        fun start(context: Context, fragment: Fragment, requestCode: Int) {
            startWithUrl(context, fragment, requestCode, null)
        }

        /**
         * Launching through the fragment routes the result to that fragment's onActivityResult
         * with requestCode. A null url is stored as a null extra, which leaves the field empty.
         */
        fun startWithUrl(context: Context, fragment: Fragment, requestCode: Int, url: String?) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(INTENT_URL, url)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
