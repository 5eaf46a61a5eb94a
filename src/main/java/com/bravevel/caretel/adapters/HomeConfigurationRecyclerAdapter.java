/*
 * Lets the user pick one Screen from a list of radio buttons. The first choice is the screen whose
 * id matches Session.getHomeScreen(), or the first screen if none matches. mCheckedPostion holds
 * the single checked row. Binding that row also stores it in selectedScreen, which
 * getSelectedScreen returns. Picking another row moves the check and rebinds all rows; tapping the
 * checked row clears the check and sets selectedScreen back to the first screen.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.Screen;

import java.util.ArrayList;

public class HomeConfigurationRecyclerAdapter extends RecyclerView.Adapter<HomeConfigurationRecyclerAdapter.HomeConfigurationViewHolder> {

    private ArrayList<Screen> screenArrayList;
    private Context context;
    /**
     * Null until the checked row is bound or a row is tapped, so getSelectedScreen can return null
     * before then.
     */
    private Screen selectedScreen;
    /**
     * Index of the checked row, or -1 after the checked row has been tapped off.
     */
    private int mCheckedPostion;

    public HomeConfigurationRecyclerAdapter(ArrayList<Screen> items, Context context) {
        this.screenArrayList = items;
        this.context = context;
        // Called after the list is assigned, since the lookup walks screenArrayList.
        this.mCheckedPostion = getSelectedScreenPosition();
    }

    @NonNull
    @Override
    public HomeConfigurationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_home_configuration,viewGroup,false);
        return new HomeConfigurationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeConfigurationViewHolder homeConfigurationViewHolder, int position) {
        homeConfigurationViewHolder.checkBox.setText(screenArrayList.get(position).getName());
        if (position == mCheckedPostion){
            homeConfigurationViewHolder.checkBox.setChecked(true);
            // selectedScreen is updated here during binding as well as on click.
            selectedScreen = screenArrayList.get(position);
        }else {
            homeConfigurationViewHolder.checkBox.setChecked(false);
        }
        homeConfigurationViewHolder.checkBox.setOnClickListener(v -> {
            // Tapping the checked row unchecks only this button without a rebind; no row stays
            // checked, yet getSelectedScreen then returns the first screen.
            if (position == mCheckedPostion){
                homeConfigurationViewHolder.checkBox.setChecked(false);
                mCheckedPostion =  -1;
                selectedScreen = screenArrayList.get(0);
            } else {
                mCheckedPostion = position;
                selectedScreen = screenArrayList.get(position);
                // A full rebind is needed so the row that was checked before is drawn unchecked.
                notifyDataSetChanged();
            }

        });
    }

    private int getSelectedScreenPosition() {
        for (int i = 0; i < screenArrayList.size();i++){
            // Calls equals on each screen's id, so a screen with a null id throws here. If the
            // home screen id matches item 2, the result is 2.
            if (screenArrayList.get(i).getId().equals(Session.getHomeScreen())){
                return i;
            }
        }
        // With no match the first row is checked. For an empty list the count is 0, so nothing is
        // bound.
        return 0;
    }

    public Screen getSelectedScreen(){
        return this.selectedScreen;
    }

    @Override
    public int getItemCount() {
        return screenArrayList.size();
    }

    class HomeConfigurationViewHolder extends RecyclerView.ViewHolder {

        RadioButton checkBox;

        public HomeConfigurationViewHolder(@NonNull View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.radio_Screen);
        }
    }
}
