/*
 * Adapter built on ChooseBankAdapter.ViewHolder that inflates bank_item_layout; getItemCount
 * returns 0, so RecyclerView never creates or binds a row and onBindViewHolder does nothing.
 */
package com.cybebex.bixinshop.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cybebex.bixinshop.R

class ChooseWithdrawAdapter(var context: Context) : RecyclerView.Adapter<ChooseBankAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseBankAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.bank_item_layout, null)
        return ChooseBankAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int = 0

    override fun onBindViewHolder(holder: ChooseBankAdapter.ViewHolder, position: Int) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
