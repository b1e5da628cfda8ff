/*
 * Shows a fixed list of vouchers in a RecyclerView. onCreateViewHolder inflates voucher_list_item
 * for each row. onBindViewHolder then builds a full VoucherView config from the voucher at that
 * position and passes it to the ViewHolder, along with a click callback that reports that
 * voucher's id.
 */
package it.quanolio.shopping.ui.vouchers.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Voucher
import it.quanolio.shopping.util.widgets.voucher.VoucherView
import it.quanolio.shopping.util.widgets.voucher.VoucherView.Config
import it.quanolio.shopping.util.widgets.voucher.VoucherView.RightConfig

class VoucherListAdapter(
    private val dataSet: List<Voucher>,
    private val clickListener: (voucherId: String) -> Unit
) : RecyclerView.Adapter<VoucherListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(config: Config, voucherClickListener: () -> Unit) {
            itemView.findViewById<VoucherView>(R.id.voucher_item).configVoucher(config)
            // Setting the listener on every bind replaces the one left by the row's previous
            // voucher, so a recycled row reports the id it now shows.
            itemView.setOnClickListener { voucherClickListener() }
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val bindedItem = dataSet[position]

        val itemConfig =
                Config.Full(
                        leftIconDrawableRes = bindedItem.iconDrawable,
                        rightConfig = with(bindedItem) { RightConfig(type, name, time, location, expires) }
                )

        viewHolder.bind(itemConfig) { clickListener(bindedItem.id) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ViewHolder {
        val view =
                LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.voucher_list_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = dataSet.size
}
