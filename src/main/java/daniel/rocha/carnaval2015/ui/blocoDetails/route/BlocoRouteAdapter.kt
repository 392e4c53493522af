/*
 * Shows each route string in its own row through RouteViewHolder. Each row's circle drawable and
 * vertical line visibility are chosen from its position in the list, so the first, last and middle
 * rows look different.
 */
package daniel.rocha.carnaval2015.ui.blocoDetails.route

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import daniel.rocha.carnaval2015.R

class BlocoRouteAdapter(private val context: Context, private val routes: ArrayList<String>)  : RecyclerView.Adapter<RouteViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_routes_list, parent, false)
        return RouteViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {

        val route = routes[position]

        holder.routeText.text = route

        // A single route (size 1) is both first and last, so it takes this branch and hides the
        // vertical line; with two or more routes the line shows.
        if (position == 0){
            holder.circularView.setBackgroundResource(R.drawable.red_fill_circle)
            if (routes.size > 1){
                holder.verticalView.visibility = View.VISIBLE
            } else{
                holder.verticalView.visibility = View.GONE
            }
        } else if (position == routes.size -1){
            holder.circularView.setBackgroundResource(R.drawable.red_circle)
            holder.verticalView.visibility = View.GONE
        } else{
            holder.circularView.setBackgroundResource(R.drawable.background_circle_gray)
            holder.verticalView.visibility = View.VISIBLE
        }

    }

    override fun getItemCount(): Int {
        return routes.size
    }
}
