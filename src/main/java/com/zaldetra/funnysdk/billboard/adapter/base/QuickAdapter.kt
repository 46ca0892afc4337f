/*
 * RecyclerView adapter over a plain list: subclasses name the row layout for a view type and fill
 * a row in convert. VH caches the views it looks up by id, so a row is searched once per id.
 */
package com.zaldetra.funnysdk.billboard.adapter.base

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

abstract class QuickAdapter<T>(private val datas: List<T>?) : RecyclerView.Adapter<QuickAdapter.VH>() {

    abstract fun getLayoutId(viewType: Int): Int

    abstract fun convert(holder: VH?, data: T?, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, datas?.getOrNull(position), position)
    }

    override fun getItemCount(): Int = datas?.size ?: 0

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val views = SparseArray<View>()

        @Suppress("UNCHECKED_CAST")
        fun <V : View> getView(id: Int): V? {
            var view = views.get(id)
            if (view == null) {
                view = itemView.findViewById(id)
                views.put(id, view)
            }
            return view as V?
        }

        fun setText(id: Int, value: CharSequence?) {
            getView<TextView>(id)?.text = value
        }
    }
}
