/*
 * Supplies Google Maps with info-window contents: a view inflated once that shows the location
 * name given to the constructor.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.valvato.shakeys.R;

public class AdapterWindowMapInfo implements GoogleMap.InfoWindowAdapter {

    private final View myContentsView;
    private String name, contact;

    public AdapterWindowMapInfo(String locname, Context context){

        myContentsView = View.inflate(context,R.layout.adapter_mapinfo,null);
        name = locname;
    }

    @Override
    public View getInfoWindow(Marker marker){
        // Returning null keeps the default window frame, so Maps calls getInfoContents for the
        // inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker){

        // The same view and the same constructor name are returned for every marker, whatever the
        // marker holds.
        TextView tvcname = ((TextView)myContentsView.findViewById(R.id.mapinfo));
        tvcname.setText(name);

        return myContentsView;
    }

}
