/*
 * Shows one row per pizza slot and records each row's chosen product in the shared
 * Constants.product_item list. A row offers a flavor spinner plus size and crust tiles, and every
 * pick calls SelectPizza. SelectPizza looks up the matching product through DatabaseHelper and
 * writes it to each item whose pizza choice equals the row position. Tiles are enabled only for
 * sizes and crusts already present in that shared list. Each getView replays the row's saved
 * choice by setting the spinner and calling the tile click handlers.
 */
package com.valvato.shakeys.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.PizzaSelection;
import com.valvato.shakeys.model.ProductModelV2;
import com.valvato.shakeys.model.Product_Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * getCount and getItem come from ArrayAdapter over the same slot list kept in pizzaSelectionList.
 */
public class PizzaListAdapter extends ArrayAdapter<PizzaSelection> {

    /**
     * Held as an Activity because getView takes its layout inflater from it.
     */
    private Activity mContext;

    /**
     * Indexed by row position in the handlers to get the slot's getCGID value, which is the
     * category for the lookup.
     */
    private List<PizzaSelection> pizzaSelectionList;
    /**
     * Rows from the most recent getPizzaDetails query. Only the first row is ever read.
     */
    private ArrayList<HashMap<String, String>> prodComposition;
    /**
     * Opened once in the constructor and reused for every product lookup.
     */
    private DatabaseHelper dbh;
    private int resourceLayout;

    /**
     * Size labels, matched against each stored item's size to enable or disable the three size
     * tiles.
     */
    String[] psize = new String[]{"Regular","Large","Party"};
    /**
     * Crust labels, matched the same way to enable or disable the two crust tiles.
     */
    String[] pcrust = new String[]{"Thin Crust","Hand Tossed"};

    /**
     * These live on the adapter, not the row, so they hold the last flavor and spinner index
     * picked in any row. Each row keeps its own size and crust in rowSel.
     */
    String fl,ps;

    public PizzaListAdapter(Activity mContext, List<PizzaSelection> pizzaSelectionList) {
        super(mContext, R.layout.content_pizza_row, pizzaSelectionList);
        this.mContext = mContext;
        this.pizzaSelectionList = pizzaSelectionList;
        dbh = new DatabaseHelper(mContext);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = mContext.getLayoutInflater();

        // A new row is inflated on every call and the recycled view is not used, so listeners and
        // rowSel always start empty for the row.
        final View listViewItem = inflater.inflate(R.layout.content_pizza_row, null, true);

        TextView pizzaCount = listViewItem.findViewById(R.id.pizzaCount);
        final TextView posid = listViewItem.findViewById(R.id.posid);
        final LinearLayout regular = listViewItem.findViewById(R.id.regular8);
        final LinearLayout large = listViewItem.findViewById(R.id.large11);
        final LinearLayout party = listViewItem.findViewById(R.id.party14);
        final LinearLayout thin = listViewItem.findViewById(R.id.thin_crust);
        final LinearLayout handtossed = listViewItem.findViewById(R.id.hand_tossed);
        final MaterialSpinner pizzaspinner = listViewItem.findViewById(R.id.pizzaspinner);
        // Size and crust chosen in this row.
        final String[] rowSel = new String[2];

        // Duplicate flavor names collapse to their first occurrence. The spinner index is a
        // position in this reduced list, and that index is what gets stored as the spinner value.
        pizzaspinner.setItems(removeDuplicates(Constants.pizza_flavor));
        // Labels count from 1 while position counts from 0, so the third row reads "SELECT PIZZA
        // 3".
        pizzaCount.setText("SELECT PIZZA "+(position+1));
        // The position, as text, is the slot key. Each handler reads it back, and SelectPizza
        // matches it against getPizzaChoice.
        posid.setText(""+position);

        pizzaspinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int index, long id, Object item) {
                // Picking a flavor stores nothing until this row has both a size and a crust,
                // because SelectPizza returns early while rowSel still holds a null.
                fl = item.toString();
                ps = ""+index;
                SelectPizza(pizzaSelectionList.get(position).getCGID(),posid.getText().toString(),fl,rowSel[0],rowSel[1],ps);
            }
        });

        regular.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Flavor and index are read from this row's spinner at click time rather than
                // taken from fl and ps, which another row may have set.
                fl = pizzaspinner.getText().toString();
                rowSel[0] = "Regular";
                ps = ""+pizzaspinner.getSelectedIndex();
                SelectPizza(pizzaSelectionList.get(position).getCGID(),posid.getText().toString(),fl,rowSel[0],rowSel[1],ps);
                // The picked tile turns yellow. The other tiles return to the red style only when
                // enabled, so a disabled size keeps its gray background.
                regular.setBackgroundResource(R.drawable.yellow_gradient);
                if(large.isEnabled()) {
                    large.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                }
                if(party.isEnabled()) {
                    party.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                }
            }
        });

        large.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fl = pizzaspinner.getText().toString();
                rowSel[0] = "Large";
                ps = ""+pizzaspinner.getSelectedIndex();
                SelectPizza(pizzaSelectionList.get(position).getCGID(),posid.getText().toString(),fl,rowSel[0],rowSel[1],ps);
                large.setBackgroundResource(R.drawable.yellow_gradient);
                if(regular.isEnabled()) {
                    regular.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                }
                if(party.isEnabled()) {
                    party.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                }
            }
        });

        party.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fl = pizzaspinner.getText().toString();
                rowSel[0] = "Party";
                ps = ""+pizzaspinner.getSelectedIndex();
                SelectPizza(pizzaSelectionList.get(position).getCGID(),posid.getText().toString(),fl,rowSel[0],rowSel[1],ps);
                party.setBackgroundResource(R.drawable.yellow_gradient);
                if(large.isEnabled()) {
                    large.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                }
                if(regular.isEnabled()) {
                    regular.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                }
            }
        });

        // The crust tiles mirror the size tiles but fill rowSel[1]. Picking a crust before a size
        // stores nothing.
        thin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fl = pizzaspinner.getText().toString();
                rowSel[1] = "Thin Crust";
                ps = ""+pizzaspinner.getSelectedIndex();
                SelectPizza(pizzaSelectionList.get(position).getCGID(),posid.getText().toString(),fl,rowSel[0],rowSel[1],ps);
                thin.setBackgroundResource(R.drawable.yellow_gradient);
                if(handtossed.isEnabled()) {
                    handtossed.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                }
            }
        });

        handtossed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fl = pizzaspinner.getText().toString();
                rowSel[1] = "Hand Tossed";
                ps = ""+pizzaspinner.getSelectedIndex();
                SelectPizza(pizzaSelectionList.get(position).getCGID(),posid.getText().toString(),fl,rowSel[0],rowSel[1],ps);
                handtossed.setBackgroundResource(R.drawable.yellow_gradient);
                if(thin.isEnabled()) {
                    thin.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                }
            }
        });

        // For each size, scans the shared list for any item of that size. A match enables the
        // tile; reaching the last item without a match disables the tile and grays it. Example:
        // with one stored item of size Large, Regular and Party are disabled and Large is enabled.
        for (int i = 0; i<psize.length; i++) {
            for (int y = 0; y < Constants.product_item.size(); y++) {
                if (Constants.product_item.get(y).getPizzaSize().equals(psize[i])) {
                    if (psize[i].equals("Regular")) {
                        regular.setEnabled(true);
                        regular.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                    }
                    if (psize[i].equals("Large")) {
                        large.setEnabled(true);
                        large.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                    }
                    if (psize[i].equals("Party")) {
                        party.setEnabled(true);
                        party.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                    }
                    // Pushing y past the end stops the scan after the first match, so the disable
                    // branch cannot run for that size.
                    y = Constants.product_item.size()+1;
                } else {
                    // The disable branch runs only on the final index. With an empty list the loop
                    // body never runs, and the tiles keep their state from the layout.
                    if (y == Constants.product_item.size() - 1) {
                        if (psize[i].equals("Regular")) {
                            regular.setEnabled(false);
                            regular.setBackgroundResource(R.color.gray_dark);
                        }
                        if (psize[i].equals("Large")) {
                            large.setEnabled(false);
                            large.setBackgroundResource(R.color.gray_dark);
                        }
                        if (psize[i].equals("Party")) {
                            party.setEnabled(false);
                            party.setBackgroundResource(R.color.gray_dark);
                        }
                    }
                }
            }
        }

        // The same scan for crusts, setting the Thin Crust and Hand Tossed tiles.
        for (int i = 0; i<pcrust.length; i++) {
            for (int y = 0; y < Constants.product_item.size(); y++) {
                if (Constants.product_item.get(y).getPizzCrust().equals(pcrust[i])) {
                    if (pcrust[i].equals("Thin Crust")) {
                        thin.setEnabled(true);
                        thin.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                    }
                    if (pcrust[i].equals("Hand Tossed")) {
                        handtossed.setEnabled(true);
                        handtossed.setBackgroundResource(R.drawable.bg_red_onpress_gradient);
                    }
                    y = Constants.product_item.size()+1;
                } else {
                    if (y == Constants.product_item.size() - 1) {
                        if (pcrust[i].equals("Thin Crust")) {
                            thin.setEnabled(false);
                            thin.setBackgroundResource(R.color.gray_dark);
                        }
                        if (pcrust[i].equals("Hand Tossed")) {
                            handtossed.setEnabled(false);
                            handtossed.setBackgroundResource(R.color.gray_dark);
                        }
                    }
                }
            }
        }

        // Restores this row's saved choice. The spinner index is set first so the click handlers
        // read the restored flavor and index. Each callOnClick re-runs SelectPizza, which rewrites
        // the stored item. Size is restored before crust, so the crust click sends the size just
        // restored for this row.
        for (int y = 0; y < Constants.product_item.size(); y++) {
            // Only items saved for this row's position are restored.
            if(Constants.product_item.get(y).getPizzaChoice().equals(""+position)){
                if(!Constants.product_item.get(y).getPizzaSpinner().equals("")
                        && !Constants.product_item.get(y).getPizzaSpinner().equals(null)) {
                    // The stored spinner value is the index string that SelectPizza saved, and
                    // parseInt turns it back into a spinner position. A value that is not a number
                    // throws NumberFormatException.
                    pizzaspinner.setSelectedIndex(Integer.parseInt(Constants.product_item.get(y).getPizzaSpinner()));

                }
                // During restore, the size click runs while rowSel[1] is still null, so it stores
                // nothing. Only the later crust click, with both values set, rewrites the item.
                if(Constants.product_item.get(y).getPizzaSize().equals("Regular")) {
                    regular.setBackgroundResource(R.drawable.yellow_gradient);
                    regular.callOnClick();
                }
                if(Constants.product_item.get(y).getPizzaSize().equals("Large")) {
                    large.setBackgroundResource(R.drawable.yellow_gradient);
                    large.callOnClick();
                }
                if(Constants.product_item.get(y).getPizzaSize().equals("Party")) {
                    party.setBackgroundResource(R.drawable.yellow_gradient);
                    party.callOnClick();
                }
                if(Constants.product_item.get(y).getPizzCrust().equals("Thin Crust")) {
                    thin.setBackgroundResource(R.drawable.yellow_gradient);
                    thin.callOnClick();
                }
                if(Constants.product_item.get(y).getPizzCrust().equals("Hand Tossed")) {
                    handtossed.setBackgroundResource(R.drawable.yellow_gradient);
                    handtossed.callOnClick();
                }
            }
        }
        return listViewItem;
    }

    /**
     * Keeps the first occurrence of each string in its original order and uses the set only to
     * check membership. For example, A, B, A, C becomes A, B, C, and an empty list gives an empty
     * list.
     */
    public ArrayList<String> removeDuplicates(ArrayList<String> list)
    {
        ArrayList<String> newList = new ArrayList<String>();
        HashSet<String> set = new HashSet<String>();
        for (String item : list) {
            if (!set.contains(item)) {
                newList.add(item);
                set.add(item);
            }
        }
        return newList;
    }

    /**
     * Finds the product for this category, flavor, size and crust, and stores it for the slot pos.
     * Until all three are chosen, or when no product matches, the list is left unchanged.
     */
    private void SelectPizza(String pc,String pos,String flavor,String size,String crust,String split) {

        String pizzachoice = pos;
        if (flavor == null || size == null || crust == null) {
            return;
        }

        // Queries products for this category, flavor, size and crust. When several rows come back,
        // the first one supplies every field written below.
        prodComposition = dbh.getPizzaDetails(pc,flavor,size,crust);

        if (prodComposition.size() > 0) {
            int n = 0;
            // Every item whose choice equals pos is overwritten with the product, quantity 1, the
            // size, the crust and the spinner index. With an empty list this loop never runs, so
            // no item is created.
            for (int y = 0; y < Constants.product_item.size(); y++) {
                if (Constants.product_item.get(y).getPizzaChoice().toString().equals(""+pos)) {
                    Constants.product_item.get(y).setProductCode(prodComposition.get(0).get(ProductModelV2.PRODUCTCODE));
                    Constants.product_item.get(y).setQty("1");
                    Constants.product_item.get(y).setProdName(prodComposition.get(0).get(ProductModelV2.PRODNAME));
                    Constants.product_item.get(y).setProdCat(prodComposition.get(0).get(ProductModelV2.PRODUCTSCATID));
                    Constants.product_item.get(y).setProdPrice(prodComposition.get(0).get(ProductModelV2.PRICE));
                    Constants.product_item.get(y).setPizzaSize(size);
                    Constants.product_item.get(y).setPizzCrust(crust);
                    Constants.product_item.get(y).setPizzaSpinner(split);
                    n++;
                    // n counts items for pos seen since the last removal. The second such item is
                    // updated and then removed, and n resets so any later pair is handled the same
                    // way.
                    if(n>1) {
                        Constants.product_item.remove(y);
                        n = 0;
                    }
                } else {
                    // The append runs when the last item does not belong to pos, even if an
                    // earlier item did. Example: with items for slots 1 and 0 and pos 1, the
                    // slot-1 item is updated and a new slot-1 item is appended. The loop then
                    // reaches the new item as a second match and removes it again.
                    if (y == Constants.product_item.size() - 1) {
                        // New items are tagged "Pizza" with quantity 1. Each carries pos as its
                        // choice, plus the chosen size, the crust and the spinner index.
                        Constants.product_item.add(new Product_Item(
                                "Pizza",
                                prodComposition.get(0).get(ProductModelV2.PRODUCTCODE),
                                "1",
                                prodComposition.get(0).get(ProductModelV2.PRODNAME),
                                prodComposition.get(0).get(ProductModelV2.PRODUCTSCATID),
                                prodComposition.get(0).get(ProductModelV2.PRICE),
                                pizzachoice,size,crust,split));
                    }
                }
            }
        }
    }

}
