/*
 * Backs adding a family member: fetchRelationShipDatas loads relationship choices for the session
 * user, and addNewFamilyMembers submits the caller's map. Both go through DataManager and report
 * to the FamilyMemberView passed in, and errors from either call share onError.
 */
package com.bravevel.caretel.presenters;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.FamilyMemberMaster;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.FamilyMemberView;

import java.util.HashMap;

public class FamilyMemberPresenter {

    private FamilyMemberView memberView;
    public FamilyMemberPresenter(FamilyMemberView view){
        this.memberView = view;
    }
    public void fetchRelationShipDatas(){

        // Only user_id is sent, read from Session at call time rather than at construction.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        DataManager.getDataManager().fetchRelationShipDatas(hashMap, new RetrofitCallback<FamilyMemberMaster>() {
            @Override
            public void onSuccess(FamilyMemberMaster response) {

                // Just the spinner presets of the response reach the view, as relationship
                // choices.
                memberView.onFetchRelationData(response.getSpinnerPresets());
            }

            @Override
            public void onError(String errorMessage) {
                memberView.onError(errorMessage);

            }
        });
    }

    public void addNewFamilyMembers(HashMap<String, String> hashMap){
        DataManager.getDataManager().addNewFamilyMembers(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {

                // The server's response string is passed through to onSuccess as is.
                memberView.onSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                memberView.onError(errorMessage);

            }
        });

    }

}
