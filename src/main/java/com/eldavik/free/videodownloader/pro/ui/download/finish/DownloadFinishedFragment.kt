package com.eldavik.free.videodownloader.pro.ui.download.finish

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.ViewIds
import com.eldavik.free.videodownloader.pro.core.base.BaseFragment
import com.eldavik.free.videodownloader.pro.data.download.DownloadsClearedEvent
import com.eldavik.free.videodownloader.pro.data.download.FinishedEvent
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo
import com.eldavik.free.videodownloader.pro.download.FileUtils
import com.eldavik.free.videodownloader.pro.download.SharedPrefs
import com.eldavik.free.videodownloader.pro.download.shareDynamicLink
import com.eldavik.free.videodownloader.pro.ui.dialog.LoadingDialog
import com.eldavik.free.videodownloader.pro.ui.download.AdLoader
import com.eldavik.free.videodownloader.pro.ui.player.PlayerActivity

import kotlinx.android.synthetic.main.fragment_download_finished.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File

/**
 * The finished page of DownloadActivity. DownloadFinishedPresenterImpl drives it through
 * DownloadFinishedView.
 */
class DownloadFinishedFragment : BaseFragment(), DownloadFinishedView {

    companion object {
        fun newInstance() = DownloadFinishedFragment()
    }

    /**
     * Lazy, so one presenter serves every view this fragment creates.
     */
    private val presenter: DownloadFinishedPresenter by lazy {
        DownloadFinishedPresenterImpl()
    }

    private var adapter: DownloadFinishedAdapter? = null

    private var deletingDialog: LoadingDialog? = null

    private var selectionMode = false

    override fun getFragmentTag(): String = "DownloadFinishedFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
        // Registered for the fragment's whole life, like the in-progress page.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Attached on every view creation; onDestroyView pairs it with presenter.onDestroy.
        presenter.attachView(this)
        return inflater.inflate(R.layout.fragment_download_finished, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows come from presenter.getVideoList(). Taps, selection toggles and row menus go back
        // to the presenter or to onMenuItemClicked.
        adapter = DownloadFinishedAdapter(requireContext(), presenter.getVideoList(),
                { videoInfo, position, itemView -> presenter.onItemClicked(videoInfo, position, itemView) },
                presenter::toggleSelectionMode,
                { id, videoInfo, position -> onMenuItemClicked(id, videoInfo, position) },
                presenter::isSelectionMode)
        rvDownloadFinished.layoutManager = LinearLayoutManager(requireContext())
        rvDownloadFinished.adapter = adapter

        presenter.observeTotalSize(viewLifecycleOwner)
        // Runs after the adapter is set, because results arrive as notify calls on it.
        presenter.loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.download_finished_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Ad and select-mode entries show only outside selection mode; select-all and delete only
        // inside it. A missing item is skipped.
        menu.findItem(R.id.menuDownloadFinishedAd)?.isVisible = !selectionMode
        menu.findItem(R.id.menuDownloadFinishedSelectmode)?.isVisible = !selectionMode
        menu.findItem(R.id.menuDownloadFinishedSelectAll)?.isVisible = selectionMode
        menu.findItem(R.id.menuDownloadFinishedDelete)?.isVisible = selectionMode
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only an activity that is an AdLoader loads an ad. Otherwise the tap is still
            // consumed.
            R.id.menuDownloadFinishedAd -> (activity as? AdLoader)?.loadAd()
            R.id.menuDownloadFinishedSelectmode -> presenter.toggleSelectionMode()
            R.id.menuDownloadFinishedSelectAll -> presenter.onSelectAllClicked()
            R.id.menuDownloadFinishedDelete -> presenter.onDeleteClicked()
            // Up takes the activity's back path, which leaves selection mode first.
            android.R.id.home -> activity?.onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        // Every matched id is consumed here. Unmatched ids have already returned through super.
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishedEvent(event: FinishedEvent) {
        // Delivered on the main thread, so the list changes and redraws happen there.
        presenter.addOrUpdateVideo(event.videoInfo)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadsClearedEvent(event: DownloadsClearedEvent) {
        // A clear made elsewhere reloads the whole list.
        presenter.loadData()
    }

    /**
     * True in selection mode, where back goes to handleBack instead of closing the screen.
     */
    fun shouldInterceptBack(): Boolean = presenter.isSelectionMode()

    fun handleBack() {
        presenter.onBackClicked()
    }

    private fun onMenuItemClicked(id: Int, videoInfo: VideoInfo, position: Int) {
        when (id) {
            // The shared link is built from the name and the page the video came from, not from
            // the file.
            ViewIds.menu_share -> shareDynamicLink(videoInfo.name, Uri.parse(videoInfo.pageUrl))
            ViewIds.menu_rename -> showRenameDialog(videoInfo, position)
            ViewIds.menu_delete -> confirmDelete { presenter.requestDeleteItem(videoInfo, position) }
        }
    }

    /**
     * Only the part before the extension is edited; the presenter picks a free name with it.
     */
    private fun showRenameDialog(videoInfo: VideoInfo, position: Int) {
        val name = videoInfo.name
        // dot > 0 keeps a leading dot as part of the name: ".mp4" gets no suffix, while "clip.mp4"
        // splits into "clip" and ".mp4".
        val dot = name.lastIndexOf('.')
        val suffix = if (dot > 0) name.substring(dot) else ""
        val editText = EditText(requireContext())
        editText.setText(name.substring(0, name.length - suffix.length))
        // The typed base name is trimmed. The suffix is passed on unchanged.
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.download_finished_rename)
                .setView(editText)
                .setPositiveButton(R.string.search_dialog_confirm) { _, _ ->
                    presenter.renameItem(videoInfo, position, editText.text.toString().trim(), suffix)
                }
                .setNegativeButton(R.string.search_dialog_cancel, null)
                .show()
    }

    private fun confirmDelete(onConfirm: () -> Unit) {
        AlertDialog.Builder(requireContext())
                .setMessage(R.string.delete_dialog_description)
                .setPositiveButton(R.string.search_dialog_confirm) { _, _ -> onConfirm() }
                .setNegativeButton(R.string.search_dialog_cancel, null)
                .show()
    }

    private fun showList() {
        rvDownloadFinished.visibility = View.VISIBLE
        clDownloadFinishedEmpty.visibility = View.GONE
    }

    //<editor-fold desc="DownloadFinishedView">
    override fun onItemInserted(position: Int) {
        showList()
        adapter?.notifyItemInserted(position)
        // Scrolled to, so a new video is in view at once.
        rvDownloadFinished.scrollToPosition(position)
    }

    override fun showVideos(videos: MutableList<VideoInfo>) {
        showList()
        adapter?.notifyDataSetChanged()
    }

    /** The row at position was removed and itemCount rows are left. */
    override fun onItemRemoved(position: Int, itemCount: Int) {
        adapter?.notifyItemRemoved(position)
        // Rows from position on are rebound, so the positions their callbacks pass stay current.
        adapter?.notifyItemRangeChanged(position, itemCount)
    }

    /** The storage bar: the bytes the videos take against the free space left. */
    override fun showStorage(videoSpace: Long, freeSpace: Long?) {
        // A null free space counts as 0, so the bar then reads full whenever videos take any
        // space.
        val free = freeSpace ?: 0L
        tvMemory.text = getString(R.string.download_finished_storage,
                FileUtils.formatFileSize(videoSpace), FileUtils.formatFileSize(free))
        viewProgress.max = 100
        // Share of used plus free taken by videos: 300 MB of videos and 700 MB free give 30. Both
        // 0 gives 0 instead of dividing by zero.
        viewProgress.progress = if (videoSpace + free > 0) (videoSpace * 100 / (videoSpace + free)).toInt() else 0
    }

    override fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    /** A rename was given an empty name. */
    override fun showRenameEmpty() {
        Toast.makeText(requireContext(), R.string.download_finished_rename_empty, Toast.LENGTH_SHORT).show()
    }

    /** The selected count in selection mode, -1 outside it. */
    override fun showSelectedCount(count: Int) {
        // The subtitle is on the activity's toolbar. A count of -1 sets it to null, which hides
        // it.
        activity?.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)?.subtitle =
                if (count >= 0) getString(R.string.download_finished_select_count, count) else null
    }

    override fun hideLoading() {
        pbDownloadFinished.visibility = View.GONE
    }

    /** Back outside selection mode closes the screen. */
    override fun closeScreen() {
        activity?.finish()
    }

    override fun onItemChanged(position: Int) {
        adapter?.notifyItemChanged(position)
    }

    /** The file is gone: the video is downloaded again. */
    override fun showFileMissing() {
        Toast.makeText(requireContext(), R.string.download_finished_file_missing, Toast.LENGTH_SHORT).show()
    }

    override fun hideDeleting() {
        deletingDialog?.dismiss()
    }

    override fun showEmptyView() {
        pbDownloadFinished.visibility = View.GONE
        rvDownloadFinished.visibility = View.GONE
        clDownloadFinishedEmpty.visibility = View.VISIBLE
    }

    override fun onSelectionModeChanged(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        // The menu is rebuilt through onPrepareOptionsMenu, which shows items by selectionMode.
        activity?.invalidateOptionsMenu()
    }

    override fun showDeleting() {
        // A new dialog each time; hideDeleting dismisses only the most recent one.
        deletingDialog = LoadingDialog(requireContext(), R.string.download_finish_deleting).also { it.show() }
    }

    /**
     * A tap on an existing file plays it: in the built-in player unless the setting says
     * otherwise, in which case the system picks a player and the built-in one serves when none can.
     */
    override fun playVideo(path: String, view: View) {
        // Without an activity, no player starts.
        val host = activity ?: return
        // Unset means true, so the built-in player is used.
        if (!SharedPrefs.getInstance().getBoolean("key_using_default_video_player", true)) {
            try {
                // Any exception from this launch falls through to the built-in player below.
                startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(File(path)), "video/*"))
                return
            } catch (e: Exception) {
            }
        }
        PlayerActivity.startWithTransition(host, path, view)
    }

    override fun showLoading() {
        pbDownloadFinished.visibility = View.VISIBLE
    }

    /** Delete was tapped with videos selected. */
    override fun confirmDeleteSelected() {
        // Same confirmation as a single delete; on confirm, all selected videos go at once.
        confirmDelete { presenter.deleteSelectedItems() }
    }
    //</editor-fold>
}
