/*
 * Shows a RecyclerView list of tasks, changing the given mutable list in place and reporting each
 * change to the view. A task with a uuid is drawn as a cell with its name, colored status and
 * creation date. A task without one is the loading cell, view type 1, which the loading flag
 * appends and later removes. Tap and long-press callbacks are stored by the register methods and
 * wired to each task row as it is bound.
 */
package my.net.pelvotro.ics.adapters.ticketList

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import my.net.pelvotro.ics.R
import my.net.pelvotro.ics.entities.Task
import my.net.pelvotro.ics.libraries.Support

/**
 * The given list is held by reference, so changes made to it elsewhere reach the view only after a
 * notify call.
 */
class Adapter(val tasks: MutableList<Task>) : RecyclerView.Adapter<ViewHolder>() {

    private var clickListener: ((Task) -> Unit)? = null
    private var longListener: ((Task) -> Boolean)? = null

    // Appends a placeholder item (no uuid) while loading, removes it when done
    var loading: Boolean = false
        set(value) {
            field = value
            // On an empty list the flag changes, but no loading row is added or removed.
            if (this.tasks.size > 0) {
                if (value) {
                    val empty = Task()
                    this.tasks.add(empty)
                    this.notifyItemInserted(this.tasks.indexOf(empty))
                } else {
                    // Only the last item is checked, so the loading row is removed only while
                    // nothing has been appended after it.
                    var last = this.tasks.last()
                    if (last.uuid == null) {
                        val idx = this.tasks.indexOf(last)
                        this.tasks.remove(last)
                        this.notifyItemRemoved(idx)
                    }
                }
            }
        }

    fun clearList() {
        this.tasks.clear()
        this.notifyDataSetChanged()
    }

    fun addItem(item: Task) {
        this.tasks.add(item)
        this.notifyItemInserted(this.tasks.indexOf(item))
    }

    fun addFirstItem(item: Task) {
        this.tasks.add(0, item)
        this.notifyItemInserted(0)
    }

    fun appendItems(items: List<Task>) {
        this.tasks.addAll(items)
        // All rows are refreshed instead of a range insert being reported.
        this.notifyDataSetChanged()
    }

    fun replaceAllItems(items: List<Task>) {
        this.tasks.clear()
        this.tasks.addAll(items)
        this.notifyDataSetChanged()
    }

    fun itemClickListener(listener: (Task) -> Unit) {
        this.clickListener = listener
    }

    fun itemHoldListener(listener: (Task) -> Boolean) {
        this.longListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        var view: View = inflater.inflate(R.layout.subtitle_right_status_cell, parent, false)
        if (viewType == 1) {
            view = inflater.inflate(R.layout.loading_view_cell, parent, false)
        }
        return ViewHolder(context, view, viewType)
    }

    override fun getItemCount(): Int {
        return this.tasks.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 is a task row and type 1 the loading row; onCreateViewHolder and ViewHolder pick
        // their layout and views by these values.
        return if (this.tasks[position].uuid != null) {
            0
        } else 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Loading rows have nothing to bind.
        if (this.tasks[position].uuid != null) {
            // Cleared first, so a recycled row shows nothing of its previous task's name or date.
            holder.label?.text = null
            holder.subtitle?.text = null
            val name = this.tasks[position].name
            if (name != null) {
                holder.label?.text = name
            }
            val status = this.tasks[position].taskStatus
            if (status != null) {
                holder.status?.setTextColor(Color.parseColor(Support.getStatusColor(status, Support.STATUS_COLOR.TASK)))
                holder.status?.text = status
            }

            val createdAt = this.tasks[position].createdAt
            if (createdAt != null) {
                // When stringToDateISO gives null, the subtitle stays empty from the clearing
                // above.
                val date = Support.stringToDateISO(createdAt)
                if (date != null) {
                    val dateFormat = Support.getDeviceDateTimeFormat(holder.viewContext, " at ")
                    holder.subtitle?.text = Support.dateToString(date, dateFormat)
                }
            }
            // The row's position is read at the tap, as rows inserted or removed before it move it;
            // a row on its way out has none.
            this.clickListener?.let { listener ->
                holder.itemView?.setOnClickListener {
                    tasks.getOrNull(holder.adapterPosition)?.let { listener.invoke(it) }
                }
            }

            this.longListener?.let { listener ->
                holder.itemView?.setOnLongClickListener {
                    // With no position, the long press returns false and is left unconsumed.
                    tasks.getOrNull(holder.adapterPosition)?.let { listener.invoke(it) } ?: false
                }
            }
        }
    }
}
