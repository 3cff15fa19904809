/*
 * Shows the stored browsing history as a list where the user can reopen, copy, share or remove
 * single entries, or multi-select entries and delete them together. onCreate sets window
 * transitions, attaches the presenter, builds the adapter over the presenter's item list, wires
 * the selection tracker and only then asks the presenter to load. The presenter answers through
 * the HistoryView callbacks that toggle the empty view, progress bar, list and deleting dialog.
 * Selection changes drive the toolbar subtitle and the delete menu item. Opening an entry posts
 * its URL on the default EventBus and finishes this screen.
 */
package com.eldavik.free.videodownloader.pro.ui.history

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.transition.Slide
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.selection.MutableSelection
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.mopub.mobileads.MoPubView
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity
import com.eldavik.free.videodownloader.pro.data.download.WebUrlEvent
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean
import com.eldavik.free.videodownloader.pro.download.Analytics
import com.eldavik.free.videodownloader.pro.download.ClipboardUtil
import com.eldavik.free.videodownloader.pro.download.Logger
import com.eldavik.free.videodownloader.pro.download.PromotionManager
import com.eldavik.free.videodownloader.pro.download.shareDynamicLink
import com.eldavik.free.videodownloader.pro.ui.dialog.LoadingDialog

import kotlinx.android.synthetic.main.activity_history.*

import org.greenrobot.eventbus.EventBus

class HistoryActivity : BaseActivity(), HistoryView {

  companion object {
    private const val EXTRA_FROM_STATIC_SHORTCUT = "from_static_shortcut_browse_history"

    /**
     * Uses a scene transition only on Lollipop or later and when animate is true; in that case
     * context is cast to Activity, so callers must then pass an Activity. The shortcut flag
     * travels as an extra and is read back in onCreate.
     */
    fun launch(
        context: Context,
        fromStaticShortcut: Boolean = false,
        animate: Boolean = true,
    ) {
      val intent = Intent(context, HistoryActivity::class.java).apply {
        putExtra(EXTRA_FROM_STATIC_SHORTCUT, fromStaticShortcut)
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && animate) {
        context.startActivity(
            intent,
            ActivityOptions.makeSceneTransitionAnimation(context as Activity)
                .toBundle())
      } else {
        context.startActivity(intent)
      }
    }
  }

  /**
   * Assigned in setupSelectionTracker during onCreate; the delete dialog and the selection
   * observer both read it, so neither may run before onCreate completes.
   */
  private lateinit var selectionTracker: SelectionTracker<Long>
  /**
   * Created on first access, which is the attach call in onCreate.
   */
  private val presenter: HistoryPresenter by lazy { HistoryPresenterImpl() }
  override fun getScreenName(): String = "HistoryActivity"
  override fun getLayoutId(): Int = R.layout.activity_history

  private var adapter: HistoryAdapter? = null

  private var deleteMenuItem: MenuItem? = null
  /**
   * Holds the wanted visibility of the delete item, because the options menu may be created after
   * the selection has already changed; onCreateOptionsMenu applies it.
   */
  private var menuDeleteVisible = false

  private var loadingDialog: LoadingDialog? = null

  private var bottomAdView: MoPubView? = null

  override fun onCreate(bundle: Bundle?) {
    // Runs before super.onCreate because Window.requestFeature throws once content has been added
    // to the window.
    setupWindowTransitions()
    super.onCreate(bundle)
    intent?.apply {
      if (getBooleanExtra(EXTRA_FROM_STATIC_SHORTCUT, false)) Analytics.logEvent(
          "omni_app_shortcut",
          "type",
          "HistoryActivity")
    }

    Logger.logDebug(getScreenName(), "onCreate")
    presenter.attach(this)

    // The adapter must exist before the tracker is built, since setupSelectionTracker hands the
    // tracker's selection to the adapter and would silently skip it if adapter were still null.
    setupRecyclerView()
    setupSelectionTracker()

    // Loads after the adapter is bound, because the adapter already holds the presenter's list and
    // showLoadData only notifies it of the change.
    presenter.loadData()
    setupBottomAd()
  }

  private fun setupRecyclerView() {
    rvHistory.layoutManager = LinearLayoutManager(this)
    val divider = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
    ContextCompat.getDrawable(this, R.drawable.history_divider)?.apply {
      divider.setDrawable(this)
    }
    rvHistory.addItemDecoration(divider)
    // The adapter shares the list returned by presenter.getItems(); row clicks reopen the entry,
    // and popup menu picks are routed with the row position to onHistoryMenuAction.
    adapter =
      HistoryAdapter(this, presenter.getItems(), { historyBean, _ ->
        onHistoryItemClick(historyBean)
      }, { historyBean, position, menuItem ->
        onHistoryMenuAction(menuItem, historyBean, position)
      })
    rvHistory.adapter = adapter
  }

  private fun setupBottomAd() {
    bottomAdView =
      PromotionManager.getInstance().loadBannerAd(historyBottomAdContainer, "history_bottom_banner")
  }

  private fun setupSelectionTracker() {
    // Keys are Long values supplied by the adapter's key provider, and long storage lets the
    // selection be kept as a Long selection.
    selectionTracker = SelectionTracker.Builder(
        "HistoryActivity",
        rvHistory,
        HistoryAdapter.RecyclerItemKeyProvider(rvHistory),
        HistoryAdapter.HistoryItemDetailsLookup(rvHistory),
        StorageStrategy.createLongStorage())
        .withSelectionPredicate(SelectionPredicates.createSelectAnything())
        .build()
    // Passes the live selection object, so the adapter can read which keys are selected when it
    // draws rows.
    adapter?.setSelection(selectionTracker.selection)
    selectionTracker.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
      override fun onSelectionChanged() {
        super.onSelectionChanged()
        // With three rows selected, the subtitle becomes the formatted count string with 3; with
        // none it is cleared.
        if (selectionTracker.hasSelection()) {
          toolbar?.subtitle =
            getString(R.string.download_finished_select_count, selectionTracker.selection.size())
        } else {
          toolbar?.subtitle = ""
        }

        val selection = selectionTracker.selection
        Logger.logDebug("HistoryActivity",
            "selectionTracker.selection: ${selection.joinToString { it -> "$it" }}")

        // The flag is stored as well as applied, because deleteMenuItem is null until the menu has
        // been inflated.
        menuDeleteVisible = selectionTracker.hasSelection()
        deleteMenuItem?.isVisible = selectionTracker.hasSelection()
      }
    })
  }

  private fun setupWindowTransitions() {
    window.apply {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        enterTransition = Explode().apply {
          duration = 500L
        }
        returnTransition = Slide().apply {
          slideEdge = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Gravity.END
          } else {
            Gravity.RIGHT
          }
          duration = 500L
        }
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    Logger.logDebug(getScreenName(), "onCreateOptionsMenu")
    menuInflater.inflate(R.menu.history_menu, menu)
    // Cached so the selection observer can show or hide the item without rebuilding the menu.
    deleteMenuItem = menu?.findItem(R.id.menuHistoryDelete)
    deleteMenuItem?.isVisible = menuDeleteVisible
    return super.onCreateOptionsMenu(menu)
  }

  private fun onHistoryItemClick(historyBean: HistoryBean) {
    // The receiver of WebUrlEvent is expected to load the URL; this screen closes right after
    // posting.
    EventBus.getDefault().post(WebUrlEvent(historyBean.url))
    finish()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    Logger.logDebug(getScreenName(), "onNewIntent")
  }

  override fun onRestart() {
    super.onRestart()
    // Hides the progress bar when returning from the stopped state.
    hideLoadingProgress()
    Logger.logDebug(getScreenName(), "onRestart")
  }

  override fun onStart() {
    super.onStart()
    Logger.logDebug(getScreenName(), "onStart")
  }

  override fun onResume() {
    super.onResume()
    Logger.logDebug(getScreenName(), "onResume")
  }

  override fun onPause() {
    super.onPause()
    Logger.logDebug(getScreenName(), "onPause")
  }

  override fun onStop() {
    super.onStop()
    Logger.logDebug(getScreenName(), "onStop")
  }

  override fun onDestroy() {
    super.onDestroy()
    // Detaches the presenter so its callbacks stop reaching this destroyed view, then releases the
    // banner.
    presenter.detach()
    bottomAdView?.destroy()
    bottomAdView = null
    Logger.logDebug(getScreenName(), "onDestroy")
  }

  override fun setupViews() {
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
  }

  override fun showEmpty() {
    Logger.logDebug(getScreenName(), "showEmpty()")
    clHistoryEmpty.visibility = View.VISIBLE
    pbHistory.visibility = View.GONE
    rvHistory.visibility = View.GONE
  }

  override fun showLoadData() {
    Logger.logDebug(getScreenName(), "showLoadData()")
    clHistoryEmpty.visibility = View.GONE
    pbHistory.visibility = View.GONE
    rvHistory.visibility = View.VISIBLE
    // Required because the adapter reads the same list the presenter filled, and it is not told
    // about the change any other way.
    adapter?.notifyDataSetChanged()
  }

  override fun showLoadingProgress() {
    Logger.logDebug(getScreenName(), "showLoadingProgress()")
    pbHistory.visibility = View.VISIBLE
  }

  override fun hideLoadingProgress() {
    Logger.logDebug(getScreenName(), "hideLoadingProgress()")
    pbHistory.visibility = View.GONE
  }

  override fun showDeletingSelected() {
    // A new dialog replaces the reference each time; showDeletingSelectDone dismisses only the
    // most recent one.
    loadingDialog =
        LoadingDialog(this, R.string.download_finish_deleting)
            .apply {
              show()
            }
  }

  override fun showDeletingSelectDone() {
    loadingDialog?.dismiss()
  }

  override fun onBackPressed() {
    super.onBackPressed()
    Logger.logDebug(getScreenName(), "onBackPressed")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      finishAfterTransition()
    } else {
      finish()
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        // Routes the toolbar up button through onBackPressed so it uses the same exit transition.
        onBackPressed()
        true
      }
      R.id.menuHistoryDelete -> {
        showDeleteConfirmDialog()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  private fun showDeleteConfirmDialog() {
    AlertDialog.Builder(this)
        .apply {
          setMessage(R.string.delete_dialog_description)
          setPositiveButton(R.string.search_dialog_confirm) { _, _ ->
            val mutableSelection = MutableSelection<Long>()
            selectionTracker.copySelection(mutableSelection)
            selectionTracker.clearSelection()
            presenter.deleteSelected(mutableSelection)
          }
          // Cancel does nothing beyond the dialog's own dismissal.
          setNegativeButton(R.string.search_dialog_cancel, NoOpClickListener)
        }
        .show()
  }

  /**
   * A single stateless instance is reused for every dialog.
   */
  private object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
    }
  }

  /**
   * Handles the per-row popup menu; ids not listed here are ignored.
   */
  private fun onHistoryMenuAction(menu: MenuItem, historyBean: HistoryBean, position: Int) {
    when (menu.itemId) {
      R.id.historyMenuCopyLink -> {
        ClipboardUtil.copyToClipboard(this, historyBean.url)
        Toast.makeText(
            this,
            resources.getString(R.string.finish_popup_dialog_copy_succuss),
            Toast.LENGTH_SHORT)
            .show()
      }
      R.id.historyMenuShare -> {
        shareDynamicLink(
            historyBean.title,
            Uri.parse(historyBean.url)
        )
      }
      R.id.historyMenuOpen -> {
        EventBus.getDefault().post(WebUrlEvent(historyBean.url))
        finish()
      }
      R.id.historyMenuRemoveHistory -> {
        // The row position is passed so the presenter can remove that specific adapter row.
        presenter.deleteItem(historyBean, position)
      }
    }
  }
}
