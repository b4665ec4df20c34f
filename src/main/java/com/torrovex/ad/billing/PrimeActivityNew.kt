/*
 * Shows a horizontally paging carousel of premium features, each an image with a title, on top of
 * what PrimeActivity provides. applyLayout binds the screen, then installs a decoration that pads
 * the first and last items so they can sit centered, a snap helper that settles one item per
 * fling, and a horizontal layout manager. The adapter is attached after a short delay. The adapter
 * and the decoration derive the same item width from the current sizes of the bound views.
 */
package com.torrovex.ad.billing

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.oreo.R
import com.torrovex.launcher.Utilities
import com.torrovex.launcher.databinding.ActivityPrimeS20Binding
import com.torrovex.launcher.databinding.ActivityPrimeS20ItemBinding

class PrimeActivityNew: PrimeActivity() {

    companion object {
        /**
         * Starts the screen in a new task, which allows a context that is not an Activity to
         * launch it; any exception from startActivity is printed and swallowed, so callers never
         * see it.
         */
        fun start(context: Context) {
            val intent = Intent()
            intent.component = ComponentName(context, PrimeActivityNew::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            runCatching { context.startActivity(intent) }.exceptionOrNull()?.printStackTrace()
        }
    }

    lateinit var binding: ActivityPrimeS20Binding
    /**
     * Must keep the same length and order as featureTitles, because getItemCount uses this array's
     * size and onBindViewHolder indexes both arrays with the same position.
     */
    val featureIcons = arrayOf(
                R.drawable.prime_feature_1,
                R.drawable.prime_feature_2,
                R.drawable.prime_feature_3,
                R.drawable.prime_feature_4,
                R.drawable.prime_feature_5,
                R.drawable.prime_feature_6,
                R.drawable.prime_feature_7
            )

    val featureTitles = arrayOf(
        "Ad-Free","Amazing theme","Security & privacy","Handy gestures","Unread counter","Color mode",
        "Dock background")

    override fun applyLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_prime_s20)
        // item sizes depend on the laid-out views, so the adapter is attached after layout
        val adapterRunnable = Runnable { binding.recyclerView.adapter = PrimeItemAdapter() }
        binding.root.postDelayed(adapterRunnable, 100)

        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                // This is the height available between launcherVip and the purchase container,
                // less 90 dp. Items are 70% of the root's width unless an image 1.777 times as
                // tall as it is wide would not fit in that space.
                val maxHeight =
                    binding.oneTimeBuyContainer.top - binding.launcherVip.bottom - Utilities.pxFromDp(
                        90F,
                        resources.displayMetrics
                    )

                var itemWidth = binding.root.width * 0.7F
                val itemHeight = maxHeight / 1.777F
                if (itemWidth > itemHeight) {
                    itemWidth = itemHeight
                }
                // For example, a root 1080 px wide and a maxHeight of 1000 give an itemHeight of
                // about 563, below 756, so padding is 258. The first item gets 258 on the left and
                // 64 on the right, middle items get 64 on both sides, and the last gets 64 and
                // 258. This lets the end items reach the center while neighbours stay 128 px
                // apart.
                var padding = ((binding.root.width - itemWidth) / 2).toInt()

                val position = parent.getChildAdapterPosition(view)
                // With only one item, position 0 matches first, so it gets the wide left inset but
                // only a quarter inset on the right.
                when (position) {
                    0 -> {
                        outRect.left = padding
                        padding /= 4
                    }
                    featureIcons.size - 1 -> {
                        outRect.left = padding / 4
                    }
                    else -> {
                        padding /= 4
                        outRect.left = padding
                    }
                }
                outRect.right = padding
            }
        })

        // Snaps the item nearest the center into place when a scroll ends.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(binding.recyclerView)
        val layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false).also {
                binding.recyclerView.layoutManager = it
            }

        binding.recyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val currentLayoutManager = binding.recyclerView.layoutManager
                    val sv_ = pagerSnapHelper.findSnapView(currentLayoutManager)
                    if (sv_ != null) {
                        layoutManager.getPosition(sv_)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

    }

    inner class PrimeItemAdapter: RecyclerView.Adapter<ItemViewHolder>() {

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Repeats the decoration's computation so the image width matches the width the insets
            // were derived from; the two blocks must change together.
            val maxHeight =
                binding.oneTimeBuyContainer.top - binding.launcherVip.bottom - Utilities.pxFromDp(
                    90F,
                    resources.displayMetrics
                )

            var itemWidth = binding.root.width * 0.7F
            val itemHeight = maxHeight / 1.777F
            if (itemWidth > itemHeight) {
                itemWidth = itemHeight
            }

            // Reuses the image's existing params when it has them, so only width and height
            // change, and the height stays 1.777 times the width.
            val layoutParams = holder.binding.iv.layoutParams ?: RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.width = itemWidth.toInt()
            layoutParams.height = (itemWidth * 1.777F).toInt()

            holder.binding.iv.layoutParams = layoutParams

            // Positions run up to featureIcons.size minus one, so featureTitles must be at least
            // that long.
            holder.binding.iv.setImageResource(featureIcons[position])
            holder.binding.tv.text = featureTitles[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(
                DataBindingUtil.inflate(
                    layoutInflater,
                    R.layout.activity_prime_s20_item,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount() = featureIcons.size

    }

    /**
     * Keeps the item's binding so onBindViewHolder can reach iv and tv directly.
     */
    inner class ItemViewHolder(val binding: ActivityPrimeS20ItemBinding): RecyclerView.ViewHolder(binding.root)

}
