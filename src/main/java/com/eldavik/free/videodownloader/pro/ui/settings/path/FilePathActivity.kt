/*
 * Lets the user browse directories under external storage and return one chosen folder to the
 * caller. onCreate asks for storage access, and once it is granted the root's subdirectories are
 * listed. Tapping a name descends into it, and checking an entry records selectedPath. Confirm
 * returns that path with RESULT_OK. Back climbs one level and closes only above the storage root.
 * currentPath, the directory on screen, is updated as a side effect of listing.
 */
package com.eldavik.free.videodownloader.pro.ui.settings.path

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.transition.Explode
import android.transition.Slide
import android.view.Gravity
import android.view.Window
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldavik.free.videodownloader.pro.R
import com.eldavik.free.videodownloader.pro.core.base.BaseActivity
import com.eldavik.free.videodownloader.pro.ui.settings.path.FilePathAdapter.FilePathInfo
import kotlinx.android.synthetic.main.activity_file_path.*
import java.io.File

class FilePathActivity : BaseActivity() {

    companion object {

        /**
         * The chosen path comes back to the caller's onActivityResult under requestCode; with no
         * shared view, only the window transitions apply.
         */
        fun start(context: Activity, requestCode: Int) {
            val intent = Intent(context, FilePathActivity::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val options = ActivityOptions.makeSceneTransitionAnimation(context)
                context.startActivityForResult(intent, requestCode, options.toBundle())
            } else {
                context.startActivityForResult(intent, requestCode)
            }
        }

    }

    private var adapter: FilePathAdapter? = null

    /**
     * Both fields come from the same storage directory: rootDir is listed first, and rootPath is
     * the floor that navigateUp will not go below.
     */
    private val rootDir: File = Environment.getExternalStorageDirectory()//根路径
    private var rootPath: String = Environment.getExternalStorageDirectory().absolutePath

    //文件管理路径选择当前路径
    private var currentPath: String = ""
    /**
     * Empty means nothing is checked; otherwise it is currentPath, the folder name and a trailing
     * separator, for example /a/b and Movies give /a/b/Movies/.
     */
    private var selectedPath: String = ""

    /**
     * Returns the text after the last slash and sets currentPath to everything before it. Each
     * child of /a/b looks like /a/b/c, so listing /a/b leaves currentPath at /a/b.
     */
    private fun splitLastSegment(s: String): String {
        var temp = s
        val index = temp.lastIndexOf("/")
        currentPath = temp.substring(0, index)//文件完整路径
        temp = temp.substring(index + 1)
        return temp
    }

    /**
     * Returns null for an unreadable or empty directory and an empty list when it holds only
     * files; every entry starts unchecked. currentPath moves only when at least one subdirectory
     * is found.
     */
    private fun listDirectories(file: File): List<FilePathInfo>? {
        val dir = file.listFiles()
        if (dir != null && dir.isNotEmpty()) {
            val ls = ArrayList<FilePathInfo>()
            for (temp in dir) {
                if (temp.isDirectory) {
                    val absolutePath = temp.absolutePath
                    val name = splitLastSegment(absolutePath)
                    ls.add(FilePathInfo(name, false))
                }
            }
            return ls
        }
        return null
    }

    private fun refreshFileList() {
        val ls = listDirectories(File(currentPath))
        // An empty or unreadable directory leaves the previous items on screen.
        if (ls != null && ls.isNotEmpty()) adapter?.setItems(ls)
    }

    /**
     * With root /r, a path of /r/a becomes /r, is relisted and returns true. A further call yields
     * an empty string, which is shorter than /r, so it returns false and the caller closes the
     * screen.
     */
    private fun navigateUp(): Boolean {
        val index = currentPath.lastIndexOf("/")
        if (index == -1) return false

        currentPath = currentPath.substring(0, index)//文件完整路径
        if (currentPath.length < rootPath.length) return false

        refreshFileList()
        return true
    }

    private fun setupTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)

            val explode = Explode()
            explode.duration = 500
            window.enterTransition = explode

            val slide = Slide()
            slide.slideEdge = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Gravity.END else Gravity.RIGHT
            slide.duration = 500
            window.returnTransition = slide
        }
    }

    /**
     * 初始化界面
     */
    override fun setupViews() {
        setupToolbar(toolbar)
        // Unlike the back key, the toolbar arrow closes the screen at once instead of climbing a
        // directory.
        toolbar.setNavigationOnClickListener { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAfterTransition() else closeActivity() }

        //完成按钮
        btnConfirm.setOnClickListener {
            if (TextUtils.isEmpty(selectedPath)) {
                Toast.makeText(this, getString(R.string.path_no_folder), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            Toast.makeText(this, getString(R.string.path_update_success), Toast.LENGTH_SHORT).show()
            val intent = Intent()
            // The caller reads the result path under the intent_path key.
            intent.putExtra("intent_path", selectedPath)
            setResult(Activity.RESULT_OK, intent)
            closeActivity()
        }

        adapter = FilePathAdapter(object : FilePathAdapter.PathActionListener {
            override fun onItemClicked(filePathInfo: FilePathInfo) {
                // selectedPath follows the most recent toggle: checking an entry stores that
                // folder, and unchecking any entry empties it.
                filePathInfo.checked = !filePathInfo.checked
                adapter?.notifyDataSetChanged()

                //已经选择 路径
                if (filePathInfo.checked) {
                    selectedPath = currentPath + File.separator + filePathInfo.pathName + File.separator
                } else selectedPath = ""
            }

            override fun onPathPicked(selectedFilePath: String) {
                val message = "item click path ==> $selectedFilePath"
                // If the tapped folder has subdirectories, listing it moves currentPath into it;
                // otherwise both the list and currentPath stay as they were.
                val ls = listDirectories(File(currentPath + File.separator + selectedFilePath))
                if (ls != null && ls.isNotEmpty()) adapter?.setItems(ls)
            }

        })
        recyclerPath.layoutManager = LinearLayoutManager(this)
        recyclerPath.adapter = adapter
    }

    override fun onBackPressed() {
        //优先级:返回上一级目录
        val isBack = navigateUp()
        if (isBack) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAfterTransition()
        else closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupTransitions()
        super.onCreate(savedInstanceState)
        // The list loads only with permission; while the request is pending, it stays empty until
        // onRequestPermissionsResult.
        loadFileListWithPermissionCheck()
    }

    override fun getScreenName(): String = "FilePathActivity"

    override fun getLayoutId(): Int = R.layout.activity_file_path

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Routes to the extension in FilePathPermissions, which loads the root list when access is
        // granted.
        handlePermissionResult(requestCode, grantResults)
    }

    /**
     * A root with no readable subdirectories shows path_fail and closes the screen; otherwise
     * listing it also sets currentPath to the root.
     */
    fun loadRootFileList() {
        val message = "get file list ==> ${rootDir.absolutePath}"
        val ls = listDirectories(rootDir)
        if (ls == null || ls.isEmpty()) {
            Toast.makeText(this, getString(R.string.path_fail), Toast.LENGTH_SHORT).show()
            closeActivity()
            return
        }
        adapter?.setItems(ls)
    }

    fun showPermissionDenied() {
        Toast.makeText(this, R.string.permission_storage_denied, Toast.LENGTH_SHORT).show()
    }

    fun showPermissionNeverAskAgain() {
        Toast.makeText(this, R.string.permission_storage_never_ask_again, Toast.LENGTH_SHORT).show()
    }

}
