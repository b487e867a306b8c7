/*
 * Binds a list of ModelMonth day entries to calendar cells, each showing the day number and the
 * day name. Tapping a cell stores its position, rebinds every cell, and passes that day's fields
 * to FragmentCallback.onDaySelected. A cell whose month and day match today's date, read from
 * Calendar at bind time, gets green text on a red background. The first bind of today's cell also
 * reports it once through the same callback, gated by stopAfteronce. The view holder has its own
 * bind method that follows similar rules but compares unpadded numbers.
 */
package com.fenrinor

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenrinor.fragments.FragmentCallback
import java.util.Calendar

/**
 * Adapter for one month's day cells; selectedPosition holds the tapped position (-1 means none) and
 * stopAfteronce guards the one-time callback for today's cell.
 */
class AdapterMonth(var modelDataList: List<ModelMonth>, val context: Context, val fragmentCallback: FragmentCallback,var selectedPosition: Int=-1,var stopAfteronce:Int=1) : RecyclerView.Adapter<AdapterMonth.UserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the holder receives
        // the parent's context and the shared callback.
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.calendar_items, parent, false)
        return UserViewHolder(rootView,parent.context,fragmentCallback)
    }

    override fun getItemCount(): Int {
        // The count follows modelDataList, so after the list is replaced a notify call is needed
        // before the new size is shown.
        return modelDataList.size
    }

    override fun onBindViewHolder(holder: AdapterMonth.UserViewHolder, position: Int) {
        val modelObj=modelDataList.get(position)
        // The listener is replaced on every bind, so it captures the position and model from the
        // most recent bind of this holder.
        holder.itemView.findViewById<LinearLayout>(R.id.llClick).setOnClickListener {
            selectedPosition=position
            // A full rebind is needed so that the cell that was grey before goes back to white and
            // the new cell turns grey.
            notifyDataSetChanged()
            fragmentCallback.onDaySelected(modelObj.day,modelObj.monthNum,modelObj.year,modelObj.hour,modelObj.minute,"0",modelObj.lat,modelObj.lng,"5.5")
        }

        // A recycled holder may still carry today's green text, so the layout's colours are set
        // again on every bind.
        holder.itemView.findViewById<TextView>(R.id.tv_date_calendar_item).setTextColor(ContextCompat.getColor(context, R.color.colorTextDark))
        holder.itemView.findViewById<TextView>(R.id.tv_day_calendar_item).setTextColor(ContextCompat.getColor(context, R.color.colorTextLight))
        // The selected branch is checked first, so if today's cell is tapped it shows grey with
        // the default colours instead of red and green.
        if(selectedPosition==position)
        {

            holder.itemView.findViewById<LinearLayout>(R.id.llClick).setBackgroundColor(Color.GRAY)
            holder.itemView.findViewById<TextView>(R.id.tv_date_calendar_item).text=modelObj.day

            holder.itemView.findViewById<TextView>(R.id.tv_day_calendar_item).text=modelObj.dayname
            Log.e("andar","onBindViewHolder: "+position)

        }
        else {
            holder.itemView.findViewById<LinearLayout>(R.id.llClick).setBackgroundColor(Color.WHITE)


            // MONTH is zero-based, so adding 1 gives 1 to 12.
            val  caledr = Calendar.getInstance()
            val mnt = caledr[Calendar.MONTH]+1
            val day = caledr[Calendar.DAY_OF_MONTH]
            var newMonth :String
            var newDay : String
            // Both values are padded to two digits, so 5 March becomes "03" and "05", and only
            // string equality is used: a model storing "3" would not match "03".
            if(mnt<=9)
                newMonth="0$mnt"
            else
                newMonth="$mnt"
            if(day<=9)
                newDay="0$day"
            else
                newDay="$day"

            Log.e("dljkjddffd","onBindViewHolder: Model Month "+modelObj.monthNum + " My Set Month-"+newMonth)
            if((newMonth)==modelObj.monthNum)
            {
                Log.e("currentdateadapter","onBindViewHolder: "+newDay+"--"+modelObj.day)
                if((newDay)==modelObj.day) {

                    holder.itemView.findViewById<TextView>(R.id.tv_date_calendar_item).setTextColor(Color.GREEN)

                    holder.itemView.findViewById<TextView>(R.id.tv_day_calendar_item).setTextColor(Color.GREEN)

                    holder.itemView.findViewById<TextView>(R.id.tv_date_calendar_item).text=modelObj.day

                    holder.itemView.findViewById<TextView>(R.id.tv_day_calendar_item).text=modelObj.dayname
                    holder.itemView.findViewById<LinearLayout>(R.id.llClick).setBackgroundColor(Color.RED)

                        // report today's date to the callback only the first time it is bound
                        if(stopAfteronce==1){
                            // The flag is set before the callback fires, so later binds of today's
                            // cell do not report it again, including rebinds after scrolling or
                            // after notifyDataSetChanged.
                            stopAfteronce=2

                            fragmentCallback.onDaySelected(modelObj.day,modelObj.monthNum,modelObj.year,modelObj.hour,modelObj.minute,"0",modelObj.lat,modelObj.lng,"5.5")

                        }

                }
            }
            // These texts are set for every cell that is not selected, so today's cell has the
            // same text written twice.
            holder.itemView.findViewById<TextView>(R.id.tv_date_calendar_item).text=modelObj.day

            holder.itemView.findViewById<TextView>(R.id.tv_day_calendar_item).text=modelObj.dayname

        }
    }

    override fun getItemViewType(position: Int): Int {
        // This returns the base default, so every cell uses one view type.
        return super.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        // This returns the base default; stable ids are not enabled here, so the value is NO_ID.
        return super.getItemId(position)
    }
    class UserViewHolder(view: View,val context: Context,val fragmentCallback: FragmentCallback) : RecyclerView.ViewHolder(view) {
        private val tv_date_calendar_item = view.findViewById<TextView>(R.id.tv_date_calendar_item)
        private val tv_day_calendar_item = view.findViewById<TextView>(R.id.tv_day_calendar_item)
        private val cl_calendar_item = view.findViewById<LinearLayout>(R.id.cl_calendar_item)
        val llClick = view.findViewById<LinearLayout>(R.id.llClick)

        /**
         * Today's month and day are captured once, when the holder is created, so a holder that is
         * kept past midnight still compares against the earlier date.
         */
        val calendar = Calendar.getInstance()
        val monthNum = calendar.get(Calendar.MONTH) + 1
        val monthday = calendar.get(Calendar.DAY_OF_MONTH)
        /**
         * This is separate from the adapter's selectedPosition and stays -1 unless it is set elsewhere, so
         * the yellow highlight in bind depends on that.
         */
        var selectedPosition = -1
        /**
         * This compares unpadded numbers, for example month 3 against "3", and calls onDaySelected
         * every time today's cell is bound, without any once-only flag.
         */
        fun bind(modelObj: ModelMonth,pos:Int) {

            if(monthNum.toString()==modelObj.monthNum) {
                if (monthday.toString() == modelObj.day) {
                    tv_date_calendar_item.setTextColor(Color.GREEN)

                    tv_day_calendar_item.setTextColor(Color.GREEN)

                    tv_date_calendar_item.text=modelObj.day

                    tv_day_calendar_item.text=modelObj.dayname
                    llClick.setBackgroundColor(Color.RED)
                    fragmentCallback.onDaySelected(modelObj.day,modelObj.monthNum,modelObj.year,modelObj.hour,modelObj.minute,"0",modelObj.lat,modelObj.lng,"5.5")
                }else {
                    tv_date_calendar_item.text=modelObj.day
                    tv_day_calendar_item.text=modelObj.dayname
                }
            }
            else {
                tv_date_calendar_item.text=modelObj.day
                tv_day_calendar_item.text=modelObj.dayname
            }
            // Unlike the adapter's listener, this listener only reports the day; it does not
            // change any selection state or trigger a rebind.
            llClick.setOnClickListener {


                fragmentCallback.onDaySelected(modelObj.day,modelObj.monthNum,modelObj.year,modelObj.hour,modelObj.minute,"0",modelObj.lat,modelObj.lng,"5.5")


            }
            // The yellow background is added after the red background that marks today, so it
            // overrides red when both apply.
            if(selectedPosition==pos)
            {
                llClick.setBackgroundColor(Color.YELLOW)
            }
        }

    }
}
