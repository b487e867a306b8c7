/*
 * Builds the home screen's main menu, turning each DataMainMenuItem into a homefragitem card with
 * a title, a description, an icon and a click action. UserViewHolder.bind picks both the icon and
 * the action from the item's id string, which runs from "1" to "10". Ids 1 to 8 ask the hosting
 * HomeActivity to load a fragment, 9 opens a share chooser, and 10 shows a toast. The holder keeps
 * the parent's context, so the fragment entries work only when that context is a HomeActivity.
 */
package com.fenrinor.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.fenrinor.HomeActivity
import com.fenrinor.R
import com.fenrinor.fragments.HomeFragment
import com.fenrinor.fragments.JaankaiFragment
import com.fenrinor.fragments.KundliFragment
import com.fenrinor.fragments.MatchMakingFragment
import com.fenrinor.fragments.MyTithiFrag
import com.fenrinor.fragments.NumerologyFragment
import com.fenrinor.fragments.PanchangFragment
import com.fenrinor.fragments.SettingsFragment
import com.fenrinor.fragments.ZodiacNames
import com.squareup.picasso.Picasso

/**
 * The cards are shown in the same order as modelDataList, because items are read from it by
 * position.
 */
class AdapterHomeFragItems(
    //the main menu items
    var modelDataList: List<HomeFragment.DataMainMenu.DataMainMenuItem>,
    context: FragmentActivity?
) : RecyclerView.Adapter<AdapterHomeFragItems.UserViewHolder>() {


    //this method is returning the view for each item in the list
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.homefragitem, parent, false)
        // The holder keeps parent.context. Its click handlers later cast this context to
        // HomeActivity or use it to start the share chooser.
        return UserViewHolder(view, parent.context)
    }

    //this method is binding the data on the list
    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // A recycled row is bound again here with a new item, and bind then replaces its text,
        // icon and click listener.
        holder.bind(modelDataList[position], position)




    }

    //this method is giving the size of the list
    override fun getItemCount(): Int {
        // The number of cards equals the size of the menu list, so an empty list shows no cards.
        return modelDataList.size
    }

    //the class is holding the views of one menu item
    class UserViewHolder(
        view: View,
        val context: Context
    ) : RecyclerView.ViewHolder(view) {
        private val textViewTitle: TextView
        private val textViewDescription:TextView
        private val imageViewItems:ImageView
        private val cardview:CardView
        /**
         * The four views are found once per holder and reused for every item bound to it.
         */
        init {
            textViewTitle = view.findViewById(R.id.textViewTitle)
            textViewDescription  = view.findViewById(R.id.textViewDescription)
            imageViewItems  = view.findViewById(R.id.imageViewItems)
            cardview= view.findViewById(R.id.cardview)
        }

        fun bind(
            modelObj: HomeFragment.DataMainMenu.DataMainMenuItem,
            pos: Int
        ) {
            textViewTitle.text = modelObj.title
            textViewDescription.text = modelObj.text
            // Ids are compared as whole strings, so "01" or " 1" matches no branch. Ids "1" and
            // "6" load the same calendar icon. An id outside "1" to "10" sets neither an icon nor
            // a listener, so a recycled card keeps those from its previous item.
            if(modelObj.id.equals("1")){
                Picasso.get().load(R.drawable.ic_cal).into(imageViewItems)
            }else if(modelObj.id.equals("2")){
                Picasso.get().load(R.drawable.ic_festival).into(imageViewItems)
            }else if(modelObj.id.equals("3")){
                Picasso.get().load(R.drawable.ic_kundali_menu).into(imageViewItems)
            }else if(modelObj.id.equals("4")){
                Picasso.get().load(R.drawable.ic_matchmaking2).into(imageViewItems)
            }else if(modelObj.id.equals("5")){
                Picasso.get().load(R.drawable.ic_numerology).into(imageViewItems)
            }else if(modelObj.id.equals("6")){
                Picasso.get().load(R.drawable.ic_cal).into(imageViewItems)
            } else if(modelObj.id.equals("7")){
                Picasso.get().load(R.drawable.ic_settting1).into(imageViewItems)
            }else if(modelObj.id.equals("8")){
                Picasso.get().load(R.drawable.ic_information).into(imageViewItems)
            }else if(modelObj.id.equals("9")){
                Picasso.get().load(R.drawable.ic_share).into(imageViewItems)
            }else if(modelObj.id.equals("10")){
                Picasso.get().load(R.drawable.ic_contact).into(imageViewItems)
            }



            // A second chain over the same ids picks the click action. For example, id "4" sets a
            // listener that loads a new MatchMakingFragment on every click.
            if(modelObj.id.equals("1")){
                cardview.setOnClickListener {
                    // The cast runs only when the card is clicked, so a context that is not a
                    // HomeActivity throws a ClassCastException at click time, not at bind time.
                    var activity = context as HomeActivity
                    activity.loadFragment(PanchangFragment())}


            } else if(modelObj.id.equals("2")){
                cardview.setOnClickListener {
                    (context as HomeActivity).loadFragment(ZodiacNames())
                }


            }  else if(modelObj.id.equals("3")){
                cardview.setOnClickListener {
                    var activity = context as HomeActivity
                    activity.loadFragment(KundliFragment())}


            }else if(modelObj.id.equals("4")){
                cardview.setOnClickListener {
                    var activity = context as HomeActivity
                    activity.loadFragment(MatchMakingFragment())

                }


            }else if(modelObj.id.equals("5")){
                cardview.setOnClickListener {
                    var activity = context as HomeActivity
                    activity.loadFragment(NumerologyFragment())}


            }else if(modelObj.id.equals("6")){


                cardview.setOnClickListener {
                    var activity = context as HomeActivity
                    activity.loadFragment(MyTithiFrag())}




            }else if(modelObj.id.equals("7")){
                cardview.setOnClickListener {
                    var activity = context as HomeActivity
                    activity.loadFragment(SettingsFragment())
                }


            }else if(modelObj.id.equals("8")){
                cardview.setOnClickListener {
                    var activity = context as HomeActivity
                    activity.loadFragment(JaankaiFragment())
                }


            }
            else if(modelObj.id.equals("9")){
                cardview.setOnClickListener {

                    // Builds a plain-text ACTION_SEND intent that carries the app's store link as
                    // EXTRA_TEXT.
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = "text/plain"
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=com.fenrinor"
                    )

                    // Wrapping the intent in createChooser shows a picker titled with the given
                    // text, so the user chooses which app receives the shared link.
                    context.startActivity(Intent.createChooser(intent, "Check this Hindu Kundali App"))
                }


            }
            else if(modelObj.id.equals("10")){
                cardview.setOnClickListener {

                    // Id "10" only shows a short toast and does not navigate anywhere.
                    Toast.makeText(context,"Update Very Soon",Toast.LENGTH_SHORT) .show()
                }


            }





        }
    }

}
