/*
 * Final tour page with a login button and a skip button, and pressing either one marks the tour as
 * played. The skip path opens the default activity with the tasks above it cleared and finishes
 * the host activity. The login button only shows a toast. context is set only through newInstance.
 */
package daniel.rocha.carnaval2015.ui.tour.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.utils.ViewHelper;

public class TourFinalFragment extends Fragment {

    private AppPreferences appPreferences;
    /**
     * Set only by newInstance and used for the login toast.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are created in onCreate, so both click handlers depend on the fragment
        // having been created first.
        appPreferences = new AppPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.tour_final, container, false);
        // Wires the two click handlers through TourFinalFragment_ViewBinding.
        ButterKnife.bind(this,view);
        return view;
    }

    @OnClick(R.id.btFacebook)
    public void login(){
        appPreferences.setTourPlayed();
        ViewHelper.showToast(context, "Fazer login");
    }

    @OnClick(R.id.btNoLogin)
    public void noLogin(){
        appPreferences.setTourPlayed();
        Intent intent = new Intent(getActivity(), AppPreferences.DEFAULT_ACTIVITY);
        // With finish below, these flags keep the tour off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }


    public static TourFinalFragment newInstance(Activity context, final int position) {
        TourFinalFragment tourFragment = new TourFinalFragment();
        tourFragment.context = context;
        return  tourFragment;
    }

}
