/*
 * Lists SSO accounts with a plain RecyclerView adapter. Each row shows the account's email address
 * and customer name. A tap on a row sends that row's account to the OnItemClickListener.
 * updateData swaps the backing list and redraws every row.
 */
package com.evsania.s4h.views.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evsania.s4h.R
import com.evsania.s4h.data.network.models.SSOAccount

class SSOAccountAdapter(private var ssoAccountList: List<SSOAccount>,
                        private val listener: OnItemClickListener) : RecyclerView.Adapter<SSOAccountAdapter.SSOAccountViewHolder>() {

    /**
     * Looks up both text views once, when the row view is created, so binding does not repeat the
     * findViewById calls.
     */
    class SSOAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var emailAddress: TextView = itemView.findViewById(R.id.emailAddress)
        var customerName: TextView = itemView.findViewById(R.id.customerName)
    }

    /**
     * Keeps the caller's list reference as given, with no copy. getItemCount and onBindViewHolder
     * read from it from then on.
     */
    fun updateData(newSsoAccountList: List<SSOAccount>) {
        this.ssoAccountList = newSsoAccountList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SSOAccountViewHolder {
        // Logs only when a new row view is inflated. Recycled rows do not log.
        Log.d("ADAPTER", ssoAccountList.size.toString())
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sso_account_item, parent, false)
        return SSOAccountViewHolder(view)
    }

    override fun onBindViewHolder(holder: SSOAccountViewHolder, position: Int) {
        val account = ssoAccountList[position]
        holder.emailAddress.text = account.emailAddress
        holder.customerName.text = account.customerName

        // Replaces the click listener on every bind. A recycled row then reports the account it
        // currently shows, not one from an earlier position.
        holder.itemView.setOnClickListener {
            listener.onItemClick(account)
        }
    }

    override fun getItemCount(): Int {
        return ssoAccountList.size
    }

}
