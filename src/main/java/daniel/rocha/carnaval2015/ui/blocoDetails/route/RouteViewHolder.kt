/*
 * Holds one route row's text, circle and vertical line views, looked up by id once when the holder
 * is created so each bind reuses them.
 */
package daniel.rocha.carnaval2015.ui.blocoDetails.route

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import daniel.rocha.carnaval2015.R

class RouteViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    var routeText: TextView = itemView.findViewById(R.id.routeText)
    var circularView: View = itemView.findViewById(R.id.routeCircularView)
    var verticalView: View = itemView.findViewById(R.id.routeVerticalView)

}
