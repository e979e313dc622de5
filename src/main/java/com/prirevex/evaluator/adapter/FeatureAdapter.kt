/*
 * Turns a list of ListItem rows into a RecyclerView list with two view types. getItemViewType
 * picks HEADER for each FeatureHeader and FEATURE for everything else. onCreateViewHolder inflates
 * the layout for that type, and onBindViewHolder fills it in. Each feature row also gets a click
 * listener that opens a dialog on the passed Activity, showing the row's title and description.
 */
package com.prirevex.evaluator.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmezo.utils.CalmezoDialog
import com.prirevex.evaluator.R

/**
 * Shows headers and feature rows; tapping a feature row shows its description.
 */
class FeatureAdapter(private val activity: Activity, private val items: ArrayList<ListItem>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the header layout's title view, so it is looked up once per inflated view rather than
     * on every bind.
     */
    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.header_title)
    }

    /**
     * Keeps the three views of a feature row: the support icon, the title and the optional extra
     * value.
     */
    private class FeatureHolder(view: View) : RecyclerView.ViewHolder(view) {
        val supported: ImageView = view.findViewById(R.id.feature_supported)
        val title: TextView = view.findViewById(R.id.feature_title)
        val value: TextView = view.findViewById(R.id.feature_value)
    }

    override fun getItemCount() = items.size

    /**
     * Any item that is not a header counts as a feature, so another ListItem subclass would get a
     * feature holder. onBindViewHolder would then bind nothing, because it checks both the holder
     * type and the item type.
     */
    override fun getItemViewType(position: Int) = if (items[position] is FeatureHeader) HEADER else FEATURE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HEADER) HeaderHolder(inflater.inflate(R.layout.feature_header, parent, false))
        else FeatureHolder(inflater.inflate(R.layout.feature_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is HeaderHolder && item is FeatureHeader) {
            holder.title.text = item.title
        } else if (holder is FeatureHolder && item is FeatureInfo) {
            holder.title.text = item.title
            holder.value.text = item.value
            // An empty value hides the view so it takes no space. Holders are reused, so the
            // VISIBLE branch is needed to show the view again on a row that an earlier bind hid.
            holder.value.visibility = if (item.value.isEmpty()) View.GONE else View.VISIBLE
            holder.supported.setImageResource(
                    if (item.supported) R.drawable.feature_supported else R.drawable.feature_not_supported)
            // The listener is replaced on every bind, so a recycled holder opens the dialog for
            // the item it shows now.
            holder.itemView.setOnClickListener {
                val dialog = CalmezoDialog(activity, R.style.CalmezoAlertDialogStyle)
                dialog.setTitle(item.title)
                dialog.setMessage(item.description)
                // With a null listener the button only dismisses the dialog.
                dialog.setPositiveButton(R.string.ok, null)
                dialog.show()
            }
        }
    }

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    private companion object {
        const val HEADER = 0
        const val FEATURE = 1
    }
}
