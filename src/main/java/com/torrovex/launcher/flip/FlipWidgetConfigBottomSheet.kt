/*
 * Lets the user choose, order and remove the app widgets shown by one flip widget, inside a bottom
 * sheet. The constructor loads the saved widget ids and component names for flipWidgetId through
 * FlipWidgetView. bindWidgetData then resolves each entry to a WidgetItem from the launcher's
 * widget model, and configFlipWidgetViews builds a host view for each entry. The RecyclerView
 * lists the resolved items; its rows can be dragged to reorder or swiped to remove, and a pick
 * from the picker container adds a widget at the front. appWidgetIds, customWidgetCNs and views
 * are parallel by index, rowIndexes maps adapter rows onto them, and each change to these lists is
 * written back with FlipWidgetView.saveFlipWidget.
 */
package com.torrovex.launcher.flip

import android.annotation.SuppressLint
import android.app.Activity
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovan.oreo.R
import com.torrovex.launcher.Launcher
import com.torrovex.launcher.LauncherAppWidgetHost
import com.torrovex.launcher.LauncherAppWidgetProviderInfo
import com.torrovex.launcher.LauncherModel
import com.torrovex.launcher.PendingAddItemInfo
import com.torrovex.launcher.Utilities
import com.torrovex.launcher.compat.AppWidgetManagerCompat
import com.torrovex.launcher.databinding.FlipWidgetConfigItemBinding
import com.torrovex.launcher.databinding.FlipWidgetConfigLayoutBinding
import com.torrovex.launcher.databinding.FlipWidgetItemEditLayoutBinding
import com.torrovex.launcher.model.PackageItemInfo
import com.torrovex.launcher.model.WidgetItem
import com.torrovex.launcher.model.WidgetsModel
import com.torrovex.launcher.setting.QuickAction
import com.torrovex.launcher.widget.PendingAddWidgetInfo
import com.torrovex.launcher.widget.custom.SamsungClockView
import com.torrovex.launcher.widget.custom.SamsungClockWidget

import dragsort.DragListener
import app.launcher.support.TaskExecutor
import app.launcher.support.UrlFetcher

import java.util.Collections

/**
 * With the no-argument constructor, onCreate fills launcher, appWidgetHost and context from the
 * attached context. In that case flipWidgetId stays 0 and the id lists start empty.
 */
@SuppressLint("RestrictedApi")
@Keep
class FlipWidgetConfigBottomSheet : BottomSheetDialogFragment {
    /**
     * onDestroy deletes this id from the host only when it is positive, so the initial -10 never
     * triggers a delete.
     */
    private var tempAppWidgetId: Int = -10
    private lateinit var widgetsModel: WidgetsModel
    /**
     * onDestroy unregisters this receiver and swallows any exception from doing so.
     */
    private var frameReceiver: BroadcastReceiver? = null
    /**
     * Chooses which saved list FlipWidgetView loads and saves. A value of 0 or below makes
     * configFlipWidgetViews build no host views.
     */
    private var flipWidgetId = 0
    /**
     * Parallel to appWidgetIds. An entry is null for a widget bound through AppWidgetManager and
     * holds the provider component for a widget from the launcher's own package.
     */
    private val customWidgetCNs = ArrayList<ComponentName?>()

    //and also keep order
    internal val appWidgetIds = ArrayList<Int>()
    /**
     * Holds the host views, indexed like appWidgetIds, and is rebuilt by configFlipWidgetViews. An
     * entry is null where no view could be created.
     */
    private val views = ArrayList<View?>()
    // for each adapter row, the index of its entry in appWidgetIds, customWidgetCNs and views
    private val rowIndexes = ArrayList<Int>()
    /**
     * selectType sets this to true when a theme is saved for a SamsungClockView preview; nothing
     * in this class sets it back to false.
     */
    @JvmField var hadChangeWidgetColor = false
    /**
     * Handles a pick from the widget picker. It allocates an id, binds it either directly or
     * through the system bind screen, and on a direct bind inserts the widget at the front of the
     * list.
     */
    private val selectListener = object : FlipWidgetSelectListener {
        override fun onSelect(item: PendingAddItemInfo?) {
            val appWidgetHost = launcher.appWidgetHost
            var appWidgetId = 0
            var isCustom = false
            var bound = false
            var cn: ComponentName? = null
            //直接绑定
            if (item is PendingAddWidgetInfo) {
                // Item type 5 always counts as custom. Any other type counts as custom only when
                // its component's package equals the fixed package string, the same one
                // bindWidgetData searches for.
                if (item.itemType == 5) {
                    isCustom = true
                } else {
                    isCustom = item.componentName != null && TextUtils.equals(
                        "com.welrovan.oreo",
                        item.componentName.getPackageName()
                    )
                }
                // A custom widget is not bound through AppWidgetManager: an id is only allocated
                // and the provider is kept in cn, so later lookups go by component name. A custom
                // item with a null componentName falls through to the binding branch.
                if (isCustom && item.componentName != null) {
                    appWidgetId = appWidgetHost.allocateAppWidgetId()
                    cn = item.info.provider
                    bound = true
                } else {
                    //分配Id
                    appWidgetId = appWidgetHost.allocateAppWidgetId()
                    //尝试绑定
                    val allowedBind = AppWidgetManagerCompat.getInstance(launcher)
                        .bindAppWidgetIdIfAllowed(
                            appWidgetId,
                            item.info, item.bindOptions
                        )
                    // When binding is not allowed, bound stays false and nothing is inserted here.
                    // The bind screen's result reaches the callback registered in onCreate, which
                    // inserts the id itself, so the widget is never added twice.
                    bound = allowedBind
                    if (!allowedBind) {
                        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        intent.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_PROVIDER,
                            item.componentName
                        )
                        activityResultLauncher.launch(intent)
                    }
                }
            }

            // Inserting at index 0 in both lists keeps them parallel and puts the newest widget
            // first. Saving right away makes the change persist even if the sheet is closed.
            if (bound) {
                appWidgetIds.add(0, appWidgetId)
                customWidgetCNs.add(0, cn)
                FlipWidgetView.saveFlipWidget(
                    launcher,
                    customWidgetCNs,
                    appWidgetIds,
                    flipWidgetId
                )
            }
            // Closes the picker and the edit panel, then rebuilds the rows. This also runs when
            // nothing was bound, in which case the lists are unchanged.
            binding.flipWidgetContainer.setVisibility(View.GONE)
            binding.widgetEditPanelContainer.setVisibility(View.GONE)
            bindWidgetData()
        }
    }

    private lateinit var binding: FlipWidgetConfigLayoutBinding
    private val flipWidgetAdapter = FlipWidgetAdapter()
    private val mWidgetItemList = ArrayList<WidgetItem>()
    /**
     * Maps each resolved WidgetItem to the package entry it was found under. bindWidgetData clears
     * and refills it.
     */
    private val mWidgetItemPackItemMap: HashMap<WidgetItem, PackageItemInfo?> =
        HashMap<WidgetItem, PackageItemInfo?>()
    /**
     * These are the preview width and height a host view gets when it has no layout params, minus
     * the row's margins (see onBindViewHolder).
     */
    private var widgetPreviewWidth: Int = 200
    private var widgetPreviewHeight: Int = 200
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    private var context: Context? = null
    internal lateinit var launcher: Launcher
    private var spanX: Int = 1
    private var spanY: Int = 1
    internal var appWidgetHost: LauncherAppWidgetHost? = null
        private set
    private lateinit var mLayoutInflater: LayoutInflater

    /**
     * Refills the fields the six-argument constructor normally sets, which matters when the
     * framework recreates the fragment with the no-argument constructor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!this::launcher.isInitialized && getContext() != null) {
            launcher = Launcher.getLauncher(getContext())
        }
        if (appWidgetHost == null && this::launcher.isInitialized) {
            appWidgetHost = launcher.appWidgetHost
        }
        if (context == null && this::launcher.isInitialized) {
            context = launcher.applicationContext
        }
        // The launcher is registered here because the Activity Result API only accepts
        // registrations made before the fragment reaches STARTED.
        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object :
                ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    val resultCode = result.getResultCode()
                    val intent = result.getData()
                    // Missing result data or a missing extra both give -1, which the branches
                    // below treat as no id.
                    val appWidgetId = intent?.getIntExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        -1
                    ) ?: -1
                    // A cancel releases the allocated id when it is positive, so the host keeps no
                    // unbound id. For example, id 42 is deleted, while -1 is left alone.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        if (appWidgetId > 0) {
                            appWidgetHost!!.deleteAppWidgetId(appWidgetId)
                        }
                    } else if (resultCode == Activity.RESULT_OK) {
                        // On success the widget is inserted the same way as a direct bind, at the
                        // front and with a null component, because it is a system-bound widget.
                        appWidgetIds.add(0, appWidgetId)
                        customWidgetCNs.add(0, null)
                        FlipWidgetView.saveFlipWidget(
                            context,
                            customWidgetCNs,
                            appWidgetIds,
                            flipWidgetId
                        )
                        bindWidgetData()
                    }
                }
            })
    }

    /**
     * This constructor is used by the framework when it recreates the fragment; onCreate then
     * fills the missing fields.
     */
    constructor() : super()

    /**
     * Reads the saved ids and component names into the two parallel lists. It also builds
     * mLayoutInflater, which the row adapter and the theme popup use.
     */
    constructor(
        launcher: Launcher,
        flipWidgetId: Int,
        spanX: Int,
        spanY: Int,
        widgetPreviewWidth: Int,
        widgetPreviewHeight: Int
    ) : super() {
        this.context = launcher.applicationContext
        this.flipWidgetId = flipWidgetId
        this.spanX = spanX
        this.spanY = spanY
        this.launcher = launcher
        this.widgetPreviewWidth = widgetPreviewWidth
        this.widgetPreviewHeight = widgetPreviewHeight
        appWidgetHost = launcher.appWidgetHost

        FlipWidgetView.getFlipWidget(launcher, customWidgetCNs, appWidgetIds, this.flipWidgetId)
        // The delegate serves only as a view factory for mLayoutInflater; no activity is attached
        // to it.
        val viewInflater: AppCompatDelegate = AppCompatDelegate.create(launcher, null)
        mLayoutInflater =
            ContextThemeWrapper(launcher, R.style.Theme_AppCompat_Light)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Routes inflation through AppCompat's view inflater so layouts inflated with mLayoutInflater
        // get AppCompat view variants under the AppCompat light theme.
        mLayoutInflater.setFactory2(object :
            LayoutInflater.Factory2 {
            override fun onCreateView(
                parent: View?,
                name: String,
                context: Context,
                attrs: AttributeSet
            ): View? {
                return viewInflater.createView(parent, name, context, attrs)
            }

            override fun onCreateView(
                name: String,
                context: Context,
                attrs: AttributeSet
            ): View? {
                // Returning null for the variant without a parent lets the inflater fall back to
                // its default view creation.
                return null
            }
        })

    }

    /**
     * If the shared background model has no widgets yet, it is loaded on a worker thread and
     * configWidgetList runs back on the UI thread. Otherwise the model is used at once.
     * widgetsModel must be set before configWidgetList, because bindWidgetData reads it.
     */
    private fun initWidgetModel() {
        val model = launcher.model
        if (model.mBgWidgetsModel.mWidgetsList.isEmpty()) {
            TaskExecutor.execute(Runnable { updateWidgetModel(model) })
        } else {
            widgetsModel = model.mBgWidgetsModel
            configWidgetList()
        }
    }

    private fun updateWidgetModel(model: LauncherModel) {
        widgetsModel = model.mBgWidgetsModel
        // Rebuilds the model's widget list off the main thread; the UI is touched only after this,
        // inside runOnUiThread.
        widgetsModel.update(launcher, null)
        launcher.runOnUiThread { configWidgetList() }
    }

    /**
     * Shows the add and done controls and hides the progress indicator. Exceptions from binding
     * are swallowed so the sheet still appears.
     */
    private fun configWidgetList() {
        binding.addWidget.visibility = View.VISIBLE
        binding.widgetDone.setVisibility(View.VISIBLE)
        binding.widgetCfgProgress.setVisibility(View.GONE)
        try {
            bindWidgetData()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Rebuilds the rows from appWidgetIds. A system entry is resolved to its provider info, then
     * to the package entry with the same package name, then to the WidgetItem with an equal
     * provider. A custom entry searches the launcher's own package for a WidgetItem whose provider
     * equals the stored component. Unresolved entries get no row but stay in the lists. For
     * example, with ids [7, 9, 12] where 9 has no provider info, the rows are 7 and 12 and
     * rowIndexes is [0, 2].
     */
    private fun bindWidgetData() {
        mWidgetItemList.clear()
        mWidgetItemPackItemMap.clear()
        rowIndexes.clear()

        val widgetsMap = widgetsModel.mWidgetsList
        var pushId = 0
        bindingLoop@ for (i in 0..<appWidgetIds.size) {
            pushId = appWidgetIds.get(i)
            val cn = customWidgetCNs.get(i)
            var appWidgetInfo: PackageItemInfo? = null
            var target: WidgetItem? = null
            if (cn == null) {
                val info = AppWidgetManagerCompat.getInstance(launcher)
                    .getLauncherAppWidgetInfo(pushId)
                // If the manager has no provider info for this id, the row is omitted; the id
                // itself stays in appWidgetIds.
                if (info == null) {
                    continue@bindingLoop
                }
                //系统widget
                val packageItemsIt = widgetsMap.keys.iterator()
                while (packageItemsIt.hasNext()) {
                    val item = packageItemsIt.next()
                    // The first package entry whose package name matches the provider's package is
                    // used.
                    if (TextUtils.equals(item.packageName, info.provider.packageName)) {
                        appWidgetInfo = item
                        break
                    }
                }

                if (appWidgetInfo == null) {
                    continue@bindingLoop
                }
                val widgetSet: List<WidgetItem>? = widgetsMap[appWidgetInfo]
                if (widgetSet == null) {
                    continue@bindingLoop
                }
                val it = widgetSet.iterator()
                while (it.hasNext()) {
                    val widget = it.next()
                    val widgetInfo = widget.widgetInfo
                    // The full ComponentName must match, not only the package name, since one
                    // package can offer several widgets.
                    if (widgetInfo != null && (info.provider.equals(widgetInfo.provider))) {
                        target = widget
                        break
                    }
                }
            } else {
                val packageItemsIt = widgetsMap.keys.iterator()
                while (packageItemsIt.hasNext()) {
                    val item = packageItemsIt.next()
                    if (TextUtils.equals("com.welrovan.oreo", item.packageName)) {
                        appWidgetInfo = item
                        break
                    }
                }
                if (appWidgetInfo == null) {
                    continue@bindingLoop
                }
                val widgetSet: List<WidgetItem>? = widgetsMap[appWidgetInfo]
                if (widgetSet == null) {
                    continue@bindingLoop
                }
                val it = widgetSet.iterator()
                while (it.hasNext()) {
                    val widget = it.next()
                    val widgetInfo = widget.widgetInfo
                    if (widgetInfo != null && (cn == widgetInfo.provider)) {
                        target = widget
                        break
                    }
                }
            }
            if (target == null) {
                continue@bindingLoop
            }
            mWidgetItemList.add(target)
            // Records which list index this row came from, so that removing, moving and editing a
            // row reach the right id.
            rowIndexes.add(i)
            mWidgetItemPackItemMap[target] = appWidgetInfo
        }

        // Host views are rebuilt after the items, so that views has one entry per current entry in
        // appWidgetIds.
        configFlipWidgetViews()

        // This visibility follows appWidgetIds being null or empty, not the number of resolved
        // rows.
        binding.emptyWidgetTv.setVisibility(if (UrlFetcher.isNullOrEmpty(appWidgetIds)) View.VISIBLE else View.GONE)
        flipWidgetAdapter.notifyDataSetChanged()
    }

    /**
     * Builds one entry in views per id. A custom widget gets its view from
     * FlipWidgetView.getCustomWidgetView, a system widget gets one from host.createView, and a
     * null entry is added when neither yields a view. The method is synchronized on the sheet
     * instance.
     */
    @Synchronized
    fun configFlipWidgetViews() {
        views.clear()
        // With no flip widget id, views is left empty; readers guard their indexes against its
        // size.
        if (flipWidgetId <= 0) {
            return
        }
        val host: LauncherAppWidgetHost =
            launcher.appWidgetHost as LauncherAppWidgetHost
        val widgetManager: AppWidgetManagerCompat =
            AppWidgetManagerCompat.getInstance(launcher)
        for (i in 0..<appWidgetIds.size) {
            val item = appWidgetIds.get(i)
            val cn = customWidgetCNs.get(i)
            var hostView: AppWidgetHostView? = null
            if (cn != null) {
                hostView = FlipWidgetView.getCustomWidgetView(launcher, host, cn, item)
            } else {
                val info: LauncherAppWidgetProviderInfo? = widgetManager.getLauncherAppWidgetInfo(item)
                if (info != null) {
                    hostView =
                        host.createView(launcher, item, info) as AppWidgetHostView?
                }
            }
            cn.toString()
            hostView.toString()
            // Null host views are kept as null entries, so views stays in step with appWidgetIds;
            // the adapter skips them.
            views.add(hostView)
        }
    }


    /**
     * The clicked view is ignored; the method only closes the sheet.
     */
    private fun dismissSheet(v: View?) {
        this.dismiss()
    }

    /**
     * Hands the picker the model's package-to-widgets map and shows it. The key listener below
     * lets Back close the picker instead of the whole sheet.
     */
    private fun showWidgetContainer(model: WidgetsModel) {
        binding.flipWidgetContainer.setWidgets(model.mWidgetsList)
        binding.flipWidgetContainer.setVisibility(View.VISIBLE)
        binding.flipWidgetContainer.contentView.setVisibility(View.VISIBLE)
        // Back closes the picker once; after that it closes the sheet again.
        getDialog()!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
                // Other keys, or Back while the picker is hidden, return false so the dialog
                // handles them normally.
                if (keyCode != KeyEvent.KEYCODE_BACK || binding.flipWidgetContainer.visibility != View.VISIBLE) {
                    return false
                }
                // Both the down and the up event of Back are consumed so the dialog does not
                // close. Only on the up event is the picker hidden and the listener removed.
                if (event.action == KeyEvent.ACTION_UP) {
                    binding.flipWidgetContainer.setVisibility(View.GONE)
                    getDialog()!!.setOnKeyListener(null)
                }
                return true
            }
        })
    }

    private fun showEditWidgetTabContainer() {

    }


    /**
     * Takes an adapter row position, not a list index. It turns the position into an index through
     * rowIndexes, removes that entry from every parallel list, deletes the id from the host and
     * saves the result.
     */
    fun removeWidget(position: Int) {
        // Out-of-range positions are ignored, including -1, which a holder reports when it has no
        // adapter position.
        if (position < 0 || position >= rowIndexes.size) {
            return
        }
        val index = rowIndexes.get(position)
        val appWidgetId = appWidgetIds.get(index)
        // Every parallel list must lose the same entry, otherwise ids, names, items and views
        // shift out of alignment.
        mWidgetItemList.removeAt(position)
        rowIndexes.removeAt(position)
        // Removing the entry at index shifts every later list entry down by one. rowIndexes is
        // ascending, so the rows after position are lowered to match. For example, rowIndexes [0,
        // 2, 3] with row 1 removed becomes [0, 2].
        for (r in position..<rowIndexes.size) rowIndexes[r] = rowIndexes[r] - 1
        appWidgetIds.removeAt(index)
        val cn = customWidgetCNs.removeAt(index)
        // The check is needed because views can be shorter than appWidgetIds, for instance empty
        // when flipWidgetId is 0 or below.
        if (index < views.size) views.removeAt(index)
        flipWidgetAdapter.notifyItemRemoved(position)
        // Only positive ids were allocated, so only those are returned to the host.
        if (appWidgetId > 0) {
            launcher.getAppWidgetHost().deleteAppWidgetId(appWidgetId)
            // For the clock widget class, this drops the stored theme for the id, under the same
            // preference file and key prefix that selectType writes. Mode 0 is
            // Context.MODE_PRIVATE.
            if (cn != null && cn.getClassName().contains(SamsungClockWidget::class.java.getName())) {
                launcher.getSharedPreferences("widget_cfg_pref_name", 0).edit()
                    .remove("pref_widget_type" + appWidgetId).commit()
            }
        }
        FlipWidgetView.saveFlipWidget(launcher, customWidgetCNs, appWidgetIds, flipWidgetId)
    }


    /**
     * Shows one row per resolved WidgetItem, and uses rowIndexes to find the row's host view in
     * views.
     */
    internal inner class FlipWidgetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // the sheet whose lists a row's remove button changes (RemoveWidgetClickListener)
        @JvmField val sheet = this@FlipWidgetConfigBottomSheet

        /**
         * Rows are inflated with the AppCompat-themed inflater. If the vector delete icon fails to
         * load, the layout's own image stays.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemBinding: FlipWidgetConfigItemBinding =
                FlipWidgetConfigItemBinding.inflate(mLayoutInflater, parent)
            try {
                val res =
                    VectorDrawableCompat.create(mLayoutInflater.context.resources, R.drawable.flip_widget_delete, null)
                itemBinding.widgetDelete.setImageDrawable(res)
            } catch (_: Exception) {
            }
            val holder =
                FlipWidgetHolder(itemBinding, itemBinding.getRoot())
            return holder
        }

        /**
         * The preview size subtracts the row's margins. For example, a 200 px preview with left
         * and right margins of 8 px gives a host view 184 px wide.
         */
        override fun onBindViewHolder(hd: RecyclerView.ViewHolder, position: Int) {
            val holder = hd as FlipWidgetHolder

            val item: WidgetItem = mWidgetItemList.get(position)

            var leftMargin: Int = 0
            var rightMargin: Int = 0
            var topMargin: Int = 0
            var bottomMargin: Int = 0

            // A row without MarginLayoutParams gets MATCH_PARENT by WRAP_CONTENT params with zero
            // margins.
            var lps: ViewGroup.MarginLayoutParams? = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams?
            if (lps == null) {
                lps = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                leftMargin = lps.leftMargin
                rightMargin = lps.rightMargin
                topMargin = lps.topMargin
                bottomMargin = lps.bottomMargin
            }
            holder.itemView.setLayoutParams(lps)

            holder.itemBinding.widgetTitle.setText(item.label)
            // The listeners are replaced on every bind so that a recycled row acts on its current
            // holder.
            holder.itemBinding.widgetDelete.setOnClickListener(RemoveWidgetClickListener(this, holder))
            holder.itemBinding.widgetDelete.setOnLongClickListener(ConsumeLongClickListener())
            // Recycled rows may still hold an earlier widget's view or a visible edit button, so
            // both are reset before the optional parts are set again.
            holder.itemBinding.widgetPreview.removeAllViews()
            holder.itemBinding.widgetEdit.setVisibility(View.GONE)

            // views is indexed like appWidgetIds and holds null where a host view couldn't be
            // created; such rows show no preview.
            val index = rowIndexes.get(position)
            if (views.size > index && views.get(index) != null) {
                var view = views.get(index)

                // A view can have only one parent, so the host view is detached from any row that
                // held it before; otherwise addView throws IllegalStateException.
                val parent: ViewGroup? = view!!.getParent() as ViewGroup?
                if (parent != null) {
                    parent.removeView(view)
                }

                // Layout params are set only the first time, and later binds keep them.
                if (view.layoutParams == null) {
                    val lp = FrameLayout.LayoutParams(
                        widgetPreviewWidth - leftMargin - rightMargin,
                        widgetPreviewHeight - topMargin - bottomMargin
                    )
                    lp.gravity = Gravity.CENTER
                    view.layoutParams = lp
                }
                holder.itemBinding.widgetPreview.addView(view)

                val widgetInfo: LauncherAppWidgetProviderInfo? =
                    item.widgetInfo as LauncherAppWidgetProviderInfo?
                if (widgetInfo != null && widgetInfo.isCustomWidget) {
                    val cn = widgetInfo.provider
                    if (cn != null && (cn.className.contains(SamsungClockWidget::class.java.getName()))) {
                        holder.itemBinding.widgetEdit.setVisibility(View.VISIBLE)
                        holder.itemBinding.widgetEdit.setImageResource(R.drawable.qm_edit)
                        holder.itemBinding.widgetEdit.setOnClickListener(
                            EditClickListener(
                                holder,
                                view,
                                position
                            )
                        )
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return mWidgetItemList.size
        }

    }

    /**
     * Reads the holder's current position at click time, so it stays right after a move without
     * rebinding.
     */
    internal inner class EditClickListener constructor(
        private val holder: FlipWidgetHolder,
        private val view: View?,
        private val position: Int
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // The position is read at click time, and -1 or a stale value past the rows is
            // ignored. The row is then mapped through rowIndexes to its widget id.
            val current = holder.bindingAdapterPosition
            if (current < 0 || current >= rowIndexes.size) {
                return
            }
            showSamSungClockEditConfigPopup(
                holder.itemBinding.widgetDelete,
                view!!,
                appWidgetIds.get(rowIndexes.get(current))
            )
        }
    }

    // spreads the extra row width evenly between the type items
    private class SpacingItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        /**
         * Each side gets space / 8 using integer division. For example, a space of 36 px gives 4
         * px on the left and 4 px on the right.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = space / 8
            outRect.right = space / 8
        }
    }

    //use for custom widget such as samsung clock
    internal fun showSamSungClockEditConfigPopup(v: View, baseWidget: View, appWidgetId: Int) {
        // The container is inflated against the drag layer for its layout params but is not
        // attached to it; the PopupWindow shows it instead.
        val container: ViewGroup = mLayoutInflater.inflate(
            R.layout.custom_widget_popup_container,
            launcher.dragLayer, false
        ) as ViewGroup
        ViewCompat.setBackgroundTintList(
            container, ColorStateList.valueOf(-0x1e1e1f)
        )

        val typeDrawable: MutableList<Drawable> = ArrayList<Drawable>()
        val typeList: MutableList<String?> = ArrayList<String?>()
        // Only a SamsungClockView gets the 12 theme previews and keys. For any other view both
        // lists stay empty and the popup shows no items. Item i of typeDrawable pairs with key i
        // of typeList.
        val isSamSungTheme = baseWidget is SamsungClockView
        if (isSamSungTheme) {
            // The color section is hidden for the clock widget, which offers only theme choices.
            val colorSection = container.findViewById<View?>(R.id.widget_config_color_container)
            if (colorSection != null) colorSection.setVisibility(View.GONE)
            val colorTv = container.findViewById<View?>(R.id.color_section)
            if (colorTv != null) colorTv.setVisibility(View.GONE)
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.clock_theme_ic_1_preview))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.clock_theme_ic_2_preview))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.clock_theme_ic_3_preview))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.clock_theme_ic_4_preview))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.clock_theme_ic_5_preview))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.clock_theme_ic_6_preview))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.clock_theme_ic_7_preview))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.clock_theme_ic_8_preview))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.clock_theme_ic_9_preview))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.paper_sculpture_whale_clock_preivew))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.paper_forest_clock_preview))
            typeDrawable.add(launcher.getResources().getDrawable(R.drawable.flower_parallax_clock_preview))
            typeList.add("clock_theme_key_1")
            typeList.add("clock_theme_key_2")
            typeList.add("clock_theme_key_3")
            typeList.add("clock_theme_key_4")
            typeList.add("clock_theme_key_5")
            typeList.add("clock_theme_key_6")
            typeList.add("clock_theme_key_7")
            typeList.add("clock_theme_key_8")
            typeList.add("clock_theme_key_9")
            typeList.add("clock_theme_key_10")
            typeList.add("clock_theme_key_11")
            typeList.add("clock_theme_key_12")
        }

        val recycler: RecyclerView = container.findViewById<RecyclerView>(R.id.type_rv)
        val space: Int =
            Utilities.pxFromDp(12f, launcher.resources.displayMetrics)
        // The clock themes use a 4-column grid sized for 3 rows of 72 dp cells. If 72 dp converts
        // to 216 px and space to 36 px, the grid is 900 px wide and 648 px tall.
        if (isSamSungTheme) {
            var lp = recycler.layoutParams
            lp.width = 4 * Utilities.pxFromDp(
                72f, launcher.resources.displayMetrics
            ) + space
            lp.height = 3 * Utilities.pxFromDp(
                72f, launcher.resources.displayMetrics
            )
            recycler.setLayoutManager(GridLayoutManager(launcher, 4, RecyclerView.VERTICAL, false))

            // The type container gets the same size as the grid so that the two line up.
            val typeContainer: ViewGroup? = container.findViewById<ViewGroup?>(R.id.type_container)
            if (typeContainer != null) {
                lp = typeContainer.layoutParams

                lp.width = 4 * Utilities.pxFromDp(
                    72f, launcher.resources.displayMetrics
                ) + space
                lp.height = 3 * Utilities.pxFromDp(
                    72f, launcher.resources.displayMetrics
                )
            }
        } else {
            // Other widgets get a horizontal single-row list.
            recycler.setLayoutManager(
                LinearLayoutManager(launcher, LinearLayoutManager.HORIZONTAL, false)
            )
        }

        val miniSize: Int =
            Utilities.pxFromDp(60f, launcher.resources.displayMetrics)
        recycler.addItemDecoration(SpacingItemDecoration(space))

        // The popup is the list width plus twice the left padding, and the list height plus a
        // fixed 144 px. For example, a 900 x 648 list with 24 px padding gives 948 x 792. The same
        // size is passed to the PopupWindow.
        var lp = container.layoutParams
        if (lp == null) lp = ViewGroup.LayoutParams(
            recycler.layoutParams.width + container.paddingLeft * 2,
            recycler.layoutParams.height + 144
        )
        lp.width = recycler.layoutParams.width + container.paddingLeft * 2
        lp.height = recycler.layoutParams.height + 144
        val containerPopupWindow = PopupWindow(container, lp.width, lp.height)

        // stores the chosen clock theme for this widget and closes the popup
        fun selectType(position: Int) {
            // Stores the key under the same preference key that removeWidget clears. commit writes
            // it synchronously before the popup closes.
            val key = typeList[position]

            val editor = launcher.getSharedPreferences("widget_cfg_pref_name", 0).edit()
            editor.putString(
                "pref_widget_type" + appWidgetId,
                key
            )
            editor.commit()

            if (baseWidget is SamsungClockView) {
                hadChangeWidgetColor = true
            }
            containerPopupWindow.dismiss()
        }

        // Shows one image per theme preview; a tap stores the theme at that position.
        recycler.setAdapter(object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val vh: ImageView = LayoutInflater.from(launcher).inflate(
                    R.layout.custom_widget_popup_select_type_image_item,
                    parent,
                    false
                ) as ImageView
                return QuickAction.TypeHolder(vh)
            }

            override fun onBindViewHolder(hd: RecyclerView.ViewHolder, position: Int) {
                val holder = hd as QuickAction.TypeHolder

                holder.iv.setImageDrawable(typeDrawable.get(position))
                holder.iv.setOnClickListener(TypeClickListener(holder))
            }

            override fun getItemCount(): Int {
                return typeDrawable.size
            }

            inner class TypeClickListener constructor(private val holder: QuickAction.TypeHolder) :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // Taps on a holder that reports -1, with no adapter position, are ignored.
                    val position: Int = holder.bindingAdapterPosition
                    if (position < 0) {
                        return
                    }
                    selectType(position)
                }
            }
        })

        // Being focusable lets the popup take touches and the Back key, and outside touches close
        // it. It is shown below the anchor view v.
        containerPopupWindow.setTouchable(true)
        containerPopupWindow.setFocusable(true)
        containerPopupWindow.setOutsideTouchable(true)
        containerPopupWindow.showAsDropDown(v, 0, 0)
    }

    private fun showWidgetEditConfigPopup(v: View?, baseWidget: View, appWidgetId: Int) {
        val helper = FlipWidgetEditHelper(launcher)
        val binding: FlipWidgetItemEditLayoutBinding =
            FlipWidgetItemEditLayoutBinding.inflate(mLayoutInflater, launcher.getDragLayer())

        val root: View = binding.root
        var lp = root.layoutParams
        if (lp == null) lp = ViewGroup.LayoutParams(900, 144)
        lp.width = 900
        lp.height = 144
        val containerPopupWindow = PopupWindow(root, lp.width, lp.height)
        containerPopupWindow.setTouchable(true)
        containerPopupWindow.setFocusable(true)
        containerPopupWindow.setOutsideTouchable(true)
        containerPopupWindow.showAsDropDown(v, 0, 0)

        val colorItems: MutableList<View> = ArrayList<View>()
        colorItems.add(binding.widgetConfigColorItem1)
        colorItems.add(binding.widgetConfigColorItem2)
        colorItems.add(binding.widgetConfigColorItem3)
        colorItems.add(binding.widgetConfigColorItem4)
        colorItems.add(binding.widgetConfigColorItem5)
        colorItems.add(binding.widgetConfigColorItem6)
        colorItems.add(binding.widgetConfigColorItem7)
    }

    private class FlipWidgetEditHelper(private val launcher: Launcher)


    /**
     * Swaps the bottom sheet's container background for the rounded drawable. This is done in
     * onStart because the dialog's window holds the design_bottom_sheet view once it is shown.
     */
    override fun onStart() {
        super.onStart()
        if (getDialog() != null) {
            val dialog = getDialog()!!
            val back = dialog.window?.findViewById<View?>(R.id.design_bottom_sheet)

            if (back != null) {
                back.setBackgroundDrawable(getResources().getDrawable(R.drawable.flip_widget_config_round_bg))
            }
        }
    }

    /**
     * Keeps the row's binding so binds reach its child views without looking them up.
     */
    internal class FlipWidgetHolder constructor(
        val itemBinding: FlipWidgetConfigItemBinding,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    /**
     * selectListener implements this interface and is handed to the picker container in
     * onCreateView.
     */
    interface FlipWidgetSelectListener {
        fun onSelect(item: PendingAddItemInfo?)
    }

    /**
     * Inflates the layout with the launcher's inflater, then wires the add and done buttons, the
     * picker callback, and the list with its drag and swipe callbacks. initWidgetModel runs last
     * because configWidgetList writes to the bound views.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            FlipWidgetConfigLayoutBinding.inflate(LayoutInflater.from(launcher), container)
        binding.addWidget.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showWidgetContainer(widgetsModel)
                showEditWidgetTabContainer()
            }
        })
        binding.widgetDone.setOnClickListener(View.OnClickListener { v -> dismissSheet(v) })
        binding.flipWidgetContainer.setFlipWidgetSelect(selectListener)

        binding.widgetRv.setAdapter(flipWidgetAdapter)
        binding.widgetRv.setupItemTouch()
        binding.widgetRv.setupItemSwipe()
        binding.widgetRv.setItemAnimator(DefaultItemAnimator())
        binding.widgetRv.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        binding.widgetRv.setOnItemTouchCallback(object : DragListener {
            // A swiped row is removed by its current adapter position; removeWidget ignores -1.
            override fun onItemDismiss(holder: RecyclerView.ViewHolder) {
                val position: Int = holder.bindingAdapterPosition
                removeWidget(position)
            }

            override fun onItemMove(holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
                val fromPosition = holder.bindingAdapterPosition
                val toPosition = target.bindingAdapterPosition
                // Swaps all four parallel lists together so ids, names, items and views stay
                // paired; the new order is then saved.
                if (fromPosition >= 0 && toPosition >= 0 && fromPosition < mWidgetItemList.size && toPosition < mWidgetItemList.size) {
                    // rowIndexes stays as it is and the entries at its two indexes are swapped, so
                    // each row again points at the entry that moved with it. For example, with
                    // rowIndexes [0, 2], moving row 0 to 1 swaps list entries 0 and 2.
                    val from = rowIndexes.get(fromPosition)
                    val to = rowIndexes.get(toPosition)
                    Collections.swap(mWidgetItemList, fromPosition, toPosition)
                    Collections.swap(appWidgetIds, from, to)
                    Collections.swap(customWidgetCNs, from, to)
                    if (from < views.size && to < views.size) Collections.swap(views, from, to)
                }
                // The order is saved on every move step, so a drag across several rows saves once
                // per row passed.
                flipWidgetAdapter.notifyItemMoved(fromPosition, toPosition)
                FlipWidgetView.saveFlipWidget(
                    context,
                    customWidgetCNs,
                    appWidgetIds,
                    flipWidgetId
                )
            }
        })
        initWidgetModel()
        return binding.getRoot()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The temporary id is released only when it is positive and a host is known.
        if (tempAppWidgetId > 0 && appWidgetHost != null) {
            appWidgetHost!!.deleteAppWidgetId(tempAppWidgetId)
        }
        // An exception from unregistering is swallowed so destruction goes on.
        try {
            context!!.unregisterReceiver(frameReceiver)
        } catch (ignored: Exception) {
        }
    }

    companion object {
        /**
         * Identifies this sheet and is visible to other classes as a constant.
         */
        const val TAG: String = "FlipWidgetConfig"
    }
}
