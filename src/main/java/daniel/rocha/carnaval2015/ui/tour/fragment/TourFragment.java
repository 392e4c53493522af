package daniel.rocha.carnaval2015.ui.tour.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.ui.tour.TourActivity;

/**
 * One tour page; its text depends only on position.
 */
public class TourFragment extends Fragment {

    /**
     * The position is also kept in the arguments, so a fragment the system recreates reads it back;
     * the other fields are set in newInstance only, so such a fragment has a null activity.
     */
    private Context context;
    private int position;
    private TourActivity tourActivity;

    private TextView textTourTitle, textTourMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.tour_page, container, false);
        textTourTitle = view.findViewById(R.id.textTourTitle);
        textTourMessage = view.findViewById(R.id.textTourMessage);
        // Platform line separator, "\n" on Android.
        String lineSeparator = System.getProperty("line.separator");
        position = getArguments().getInt("position");

        // A position outside 0..2 leaves the layout's default text.
        switch (position) {
            case 0:
                // Html.fromHtml drops plain newlines, so this title breaks its lines with <br>, as
                // the others do with the separator.
                textTourTitle.setText(android.text.Html.fromHtml("Saiba como se<br>divertir no<br>carnaval"));
                textTourMessage.setText("Criamos filtros detalhados" + lineSeparator + "para facilitar sua busca por todos"+ lineSeparator + "os blocos do Rio de Janeiro e São Paulo.");
                break;
            case 1:
                textTourTitle.setText("Sua agenda dos" + lineSeparator + "blocos de rua");
                textTourMessage.setText("Basta confirmar presença" + lineSeparator + "nos blocos que" + lineSeparator + "nós fazemos a organização" + lineSeparator + "por dia, hora e muito mais.");
                break;
            case 2:
                textTourTitle.setText("Carnaval em" + lineSeparator + "ritmo de" + lineSeparator + "pegação");
                textTourMessage.setText("Troque likes com aqueles" + lineSeparator + "que confirmaram presença" + lineSeparator + "nos mesmos blocos que" + lineSeparator + "você.");
                break;
        }

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static TourFragment newInstance(Activity context, final int position) {
        TourFragment tourFragment = new TourFragment();
        tourFragment.context = context;
        // O contexto deverá ser a TourActivity
        tourFragment.tourActivity = (TourActivity) context;
        tourFragment.position = position;
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        tourFragment.setArguments(arguments);
        return  tourFragment;
    }

}
