/*
 * Holds the text views of one task row; a holder of type 1, the loading cell, looks none up, so
 * its label, subtitle and status stay null.
 */
package my.net.pelvotro.ics.adapters.ticketList

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import my.net.pelvotro.ics.R

class ViewHolder(var viewContext : Context?, itemView: View, var type: Int) : RecyclerView.ViewHolder(itemView) {

    var label: TextView? = null
    var subtitle: TextView? = null
    var status: TextView? = null

    init {
        if (type != 1) {
            this.label = itemView.findViewById<TextView>(R.id.cell_text_label)
            this.subtitle = itemView.findViewById<TextView>(R.id.cell_text_subtitle)
            this.status = itemView.findViewById<TextView>(R.id.cell_text_status)
        }
    }
}
