/*
 * Builds one long HTML text about the card program (fee, points rules and FAQs) and shows it in a
 * single TextView. The fee is read once from the local product table and inserted into every
 * sentence that quotes it, so the text matches the stored price. While this fragment exists it
 * replaces the host activity's title, and onDestroy writes the main title back, so the host must
 * be ActivitySupercard for both casts to work.
 */
package com.valvato.shakeys.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivitySupercard;
import com.valvato.shakeys.R;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A static information screen that holds no state beyond the view it inflates. All content is
 * produced inside onCreateView and nothing is refreshed later, so a changed price only appears the
 * next time the view is created.
 */
public class FragmentSupercardHowto extends Fragment {
    private String TAG= FragmentSupercardHowto.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is passed only so the layout's root gets its layout
        // parameters.
        View myView = inflater.inflate(R.layout.fragment_supercard_howto, container, false);
        ((ActivitySupercard) getActivity()).title.setText("SUPERCARD POINTS BENEFITS");

        // The only view this code fills; everything below ends up in it as one styled block.
        TextView howtotext = (TextView) myView.findViewById(R.id.howtotext);
        String htmltxt ="";
        // The helper is built with the host activity as its context and is used here only for the
        // single price lookup below.
        DatabaseHelper dbh= new DatabaseHelper(getActivity());
        ArrayList<HashMap<String, String>> products = new ArrayList<>();

        // Takes the first row returned for the named product and reads its PRICE column. At least
        // one such row must exist before this screen opens, because get(0) on an empty list throws
        // and view creation fails. The value is inserted as it is six times below: with a stored
        // price of "500" the text shows "P500.00" once and "Php500" or "Php 500" elsewhere.
        String price=dbh.getProductByName("Super Card").get(0).get(ProductModel.PRICE);



        // This is a plain assignment rather than += so the text starts fresh. Each following line
        // appends one paragraph ending in two <br/> tags, which leaves an empty line between
        // paragraphs once Html.fromHtml renders it.
        htmltxt ="<br/>\tIt's a discount card, it's a loyalty card, no, it's the SHAKEY'S PIZZANATIC SUPERCARD!  Shakey's has upgraded its Pizzanatic card to a leaner, meaner, version of the loyalty card<br/><br/>" ;
        htmltxt+="\tEveryone loves the Shakey's Pizzanatic Card because of the tons of discounts and freebies, including a free pizza for every pizza delivery order with drinks to match.  It was a dream to have, but Shakey's guests wanted more.<br/><br/>";
        htmltxt+="\tThe objective was to take the Pizzanatic card, add in a redeemable point system, throw in even more freebies, and extend the validity to one year.  Naysayer economists may say it's financially impossible but, because Shakey's is celebrating its 35th year anniversary, the pizza chain made it all happen with the new Shakey's Pizzanatic SuperCard!<br/><br/>";
        // The literal ".00" is appended after the price, so the stored value is expected to be a
        // whole amount: "500" becomes "P500.00", but a stored "500.00" would read "P500.00.00".
        htmltxt+="\tFor only P"+price+".00, the upgraded loyalty card still retains all the fantastic offerings of the Pizzanatic Card such as the buy-1-take-1 deal and free-drink deals.   The new Shakey's Pizzanatic SuperCard will now also act as a discount card that gives 10% discount on cash or credit card purchases, for non-promo items eaten at any Shakey's restaurant.<br/><br/>";

        // The earning rate here and in the lists below is fixed text; nothing in these paragraphs
        // comes from the database.
        htmltxt+="\tEach card has a built-in electronic chip that stores guest information.  A card swiper is available for point crediting. Every 100-peso for dine-in and carry out transactions, earns 1 point which can be accumulated and used as cash in any Shakey's restaurant.<br/><br/>";
        htmltxt+="\tBirthdays are special treats for Shakey's Pizzanatic SuperCard owners.  On the day of your birthday, all you have to do is visit a Shakey's restaurant, have your Shakey's Pizzanatic SuperCard swiped and, voila, you can claim the FREE Large Pepperoni Thin Crust Pizza!<br/><br/>";
        htmltxt+="\tSounds too good to be true?  Well, get one now and prove it for yourself! Visit the Shakey's restaurant nearest you.  Whether it's the famous Manager's Choice Thin Crust Pizza,  the awesome twosome Chick N' Chips, or the mouthwatering thick Milkshakes you're ordering, you'll not only be enjoying your meal but also be glad in knowing  that you're getting a fantastic treat from Shakey's with the new Shakey's Pizzanatic SuperCard!<br/><br/>";
        htmltxt+="\tCome and visit Shakey's, home of the original thin crust brick oven-baked pizza!  Visit Shakey's biggest restaurant in the world along Quezon Avenue to experience Fun, Family, Pizza in a bigger box!  For fast and efficient delivery, please call 77-777 and remember, if it's late, it's FREE! <br/><br/>";

        // Section headings use <b> so Html.fromHtml renders them as bold spans, followed by the
        // same empty line as the paragraphs.
        htmltxt+="<b>Card Application</b><br/><br/>";

        // Second use of the price, this time after "Php " with no decimals, so the same stored
        // value appears in two formats on one screen.
        htmltxt+="\t\tVisit your nearest Shakey's restaurant and we will provide you with an application form. Simply fill this up and submit it along with the application fee. The Shakey's Pizzanatic SuperCard costs Php "+price+" only.<br/><br/>";

        htmltxt+="\tYou will receive a receipt. You may start using the receipt and enjoy the same benefits while waiting for your personalized card to arrive. The receipt is valid for 30 days from the date it was issued.<br/><br/>";
        htmltxt+="\tYour permanent SuperCard will be delivered to you through mail within 30 days from your application. Your Shakey's SuperCard will be valid for one (1) year from the time of application.<br/><br/>";


        htmltxt+="<b>Others</b><br/><br/>";

        htmltxt+="\tPlease take care of your Shakey's Pizzanatic SuperCard as it won't be honored if found tampered. International Family Food Services, Inc. (Shakey's), will not be liable for any lost card. In case of card loss, your points will be carried over to your new card. International Family Food Services, Inc. (Shakey's), reserves the right to modify the program, or any part of it, anytime without prior notice. Benefits maybe revoked at any given time if a cardholder is found to be abusing the program.<br/><br/>";

        // The Points heading is followed straight away by its first subheading, so two bold lines
        // appear in a row.
        htmltxt+="<b>Points</b><br/><br/>";

        htmltxt+="<b>How to Earn Points</b><br/><br/>";

        // List items are plain text with their numbers typed in; no HTML list tags are used, so
        // reordering items means renumbering them by hand.
        htmltxt+="\t1. Guest must present Shakey's Pizzanatic SuperCard to earn points.<br/><br/>";
        htmltxt+="\t2. Guest will earn 1 point for every Php100 Dine-in or Carry Out purchase.<br/><br/>";
        htmltxt+="\t3. For discounted purchases, the amount of points earned will be based on the total purchases net of discounts.<br/><br/>";
        htmltxt+="\t4. Points maybe earned from all modes of payment to include cash, credit/debit card, Shakey's fun certificates and Sodexo passes.<br/><br/>";
        htmltxt+="\t5. Guest can check total points earned at any Shakey's restaurant nationwide.<br/><br/>";
        htmltxt+="\t6. Points earned maybe transferred to the new card provided it is made 30 days from the date of card expiry.<br/><br/>";

        // The second sublist starts again from 1.
        htmltxt+="<b>How to Redeem Points</b><br/><br/>";

        htmltxt+="\t1. Guest must present Shakey's Pizzanatic SuperCard to redeem points.<br/><br/>";
        htmltxt+="\t2. Points earned can be used as payment for the next Dine-In, Carry-Out or Delivery transactions.<br/><br/>";
        htmltxt+="\t3. Points Earned can be redeemed at any Shakey's restaurant nationwide.<br/><br/>";
        htmltxt+="\t4. Points earned are not convertible to cash.<br/><br/>";

        // In the FAQ section each question is a bold line ended by a single <br/>, so its answer
        // follows directly below it. Each answer ends with two <br/> to separate it from the next
        // question.
        htmltxt+="<b>FAQs</b><br/><br/>";
        htmltxt+="<b>How do I avail of the Shakey's Pizzanatic SuperCard?</b><br/>";
        // Third use of the price, here as the application fee.
        htmltxt+="\tYou may purchase you Shakey's Pizzanatic SuperCard at any Shakey's restaurant. Simply accomplish the application form and pay a fee of Php"+price+" only, as application fee.<br/><br/>";
        htmltxt+="<b>Can I use the Shakey's Pizzanatic SuperCard at any Shakey's Restaurant?</b><br/>";
        htmltxt+="\tYes, your Shakey's Pizzanatic SuperCard maybe used at any Shakey's Restaurant Nationwide.<br/><br/>";
        htmltxt+="<b>What makes the Shakey's Pizzanatic SuperCard different?</b><br/>";
        htmltxt+="\tAside from providing exciting benefits such as special discounts and freebies, the Shakey's Pizzanatic SuperCard also allows you to earn points that can be used on your next purchase. Also, as part of the perks, you will receive a Large Thin Crust Pepperoni Pizza for free when you Dine-in at any Shakey's restaurant on the exact day of your birthday.<br/><br/>";
        htmltxt+="<b>How do I earn points?</b><br/>";
        htmltxt+="\tSimply present your Shakey's Pizzanatic SuperCard when you order for Dine-In or Carry Out at any Shakey's restaurant. You will earn 1 point for every Php100 Dine-In or Carry Out purchase.<br/><br/>";
        htmltxt+="<b>Do I earn points when I order for Delivery?</b><br/>";
        htmltxt+="\tInstead of points, you can avail of free pizza/s.<br/><br/>";
        htmltxt+="<b>Do I earn points when I celebrate my child's birthday party at Shakey's?</b><br/>";
        htmltxt+="\tYes, points are credited from food purchases only (not from amenities).<br/><br/>";
        htmltxt+="<b>How do I check points I've earned?</b><br/>";
        htmltxt+="\tYou may check your points at any Shakey's restaurant nationwide. Simply ask our food servers to swipe your card in the card reader.<br/><br/>";
        htmltxt+="<b>I've already earned a lot of points. Can I exchange these for cash?</b><br/>";
        htmltxt+="\tNo, earned points are not convertible to cash. But you can use your earned points as a mode of payment for your next Dine-In and Carry Out transactions at any Shakey's restaurant. Your points could be used to settle your delivery bill, as well. Simply inform the call center agent upon ordering from the hotline that you will be using your points on your purchase, our call center agent shall then continue this instruction to the delivering store.<br/><br/>";
        htmltxt+="<b>Will I also earn points if I use discounts from VIP Cards, Senior Citizen Card or Employee Discounts?</b><br/>";
        htmltxt+="\tYes, you will still earn points based on the amount after discount.<br/><br/>";
        htmltxt+="<b>Can I also apply discounts from VIP Cards, Senior Citizen Card or Employee Discounts together with my Pizzanatic SuperCard?</b><br/>";
        htmltxt+="\tNo, you can only use one discount/privilege at a time.<br/><br/>";
        htmltxt+="<b>Does my Shakey's Pizzanatic SuperCard discount apply on value meal offers such as Family Meal Deals, Monster Meal Deal, V-League Bundle, Birthday party and function packages, and other existing and upcoming promos?</b><br/>";
        htmltxt+="\tSince these packages are already offered at a special discounted price, the Shakey's Pizzanatic SuperCard discount for Dine-In and Carry Out is no longer applicable.<br/><br/>";
        htmltxt+="<b>Can a friend transfer his/her Shakey's Pizzanatic SuperCard points to me so that I may have more points?</b><br/>";
        htmltxt+="\tNo, points may not be transferred to another person's Shakey's Pizzanatic SuperCard. Each Shakey's Pizzanatic SuperCard is tagged with a unique number that protects existing points of the cardholder.<br/><br/>";
        htmltxt+="<b>Do I also earn points and avail of the discount when I purchase novelty, non-food items such as Funzone tokens, Shakey's branded premiums, V-League Volleyball, etc?</b><br/>";
        htmltxt+="\tNo. Points are only earned and discounts are only applicable on food item purchases.<br/><br/>";
        htmltxt+="<b>If I will renew my Shakey's Pizzanatic SuperCard, can I transfer my remaining points to my new Shakey's Pizzanatic SuperCard?</b><br/>";
        htmltxt+="\tYes, points from your old Shakey's Pizzanatic SuperCard can be carried over to your new Shakey's Pizzanatic SuperCard 30 days before the expiration of the old Shakey's Pizzanatic SuperCard.<br/><br/>";
        htmltxt+="<b>Does My Shakey's Pizzanatic SuperCard points expire?</b><br/>";
        htmltxt+="\tYes, your points expire 30 days after your Shakey's Pizzanatic SuperCard expires.<br/><br/>";
        htmltxt+="<b>Is there a Renewal Fee?</b><br/>";
        // The renewal fee quotes the same stored price as the purchase fee; there is no separate
        // renewal value.
        htmltxt+="\tThe annual renewal fee of the Shakey's Pizzanatic SuperCard is Php"+price+", which must be settled within 30 days or 1 month prior to your card's expiration. Please pay the renewal fee within the prescribed period to keep your existing card points and be able to keep using the card's stored cash value.<br/><br/>";
        htmltxt+="<b>What if my Shakey's Pizzanatic SuperCard gets lost?</b><br/>";
        // The replacement card price is also the same stored value.
        htmltxt+="\tIn case your Shakey's Pizzanatic SuperCard gets lost, please report the missing or stolen card to any Shakey's store immediately, or at least within 24 hours. The Manager-on duty shall notify the Corporate Support Office and to deactivate the lost card. Shakey's cannot be held accountable for any lost or stolen Shakey's Pizzanatic SuperCard. You can purchase a replacement Shakey's Pizzanatic SuperCard at Php"+price+". It is strongly recomended that you avoid losing your Shakey's Pizzanatic SuperCard.<br/><br/>";
        htmltxt+="<b>What happens to my previously earned points if my Shakey's Pizzanatic SuperCard gets lost?</b><br/>";
        htmltxt+="\tYour existing points will be carried over to your new Shakey's Pizzanatic SuperCard. You just need to provide the required details of the lost Shakey's Pizzanatic SuperCard to the Shakey's restaurant staff you are availing the replacement Shakey's Pizzanatic SuperCard from.<br/><br/>";
        htmltxt+="<b>How do I renew my Shakey's Pizzanatic SuperCard?</b><br/>";
        // The last answer and the last use of the price. It ends with one <br/> instead of two, so
        // no empty line trails the text.
        htmltxt+="\tThirty (30) days prior to your Shakey's Pizzanatic SuperCard's expiration, visit your nearest Shakey's restaurant and pay the renewal fee of Php"+price+". The permanent plastic Shakey's Pizzanatic SuperCard will take 30 days to process. While waiting for the plastic card, please keep the tape receipt with your old card when you avail of the Shakey's Pizzanatic SuperCard benefits from Dine-In, Carry Out and Delivery. To claim your new Shakey's Pizzanatic SuperCard, surrender the old card to the Shakey's restaurant where you paid your renewal fee.<br/>";






        // The whole string is parsed once into a styled Spanned, which turns the tags into line
        // breaks and bold spans; the TextView then shows the result.
        howtotext.setText(Html.fromHtml(htmltxt));

        return myView;
    }

    /**
     * Runs when the fragment is destroyed, for example after Back pops it from the stack it was
     * added to. It writes the main card title back over the one set in onCreateView, so the host
     * must still be reachable as ActivitySupercard at this point.
     */
    @Override
    public void onDestroy(){
        // Superclass teardown runs first, then the title reset, which touches only the activity's
        // view and not this fragment's.
        super.onDestroy();
        ((ActivitySupercard) getActivity()).title.setText("SHAKEY'S SUPERCARD");
    }
}
