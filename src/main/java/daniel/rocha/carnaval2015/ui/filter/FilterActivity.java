/*
 * Lets the user edit a Filter made of a date mode or range, a zone or neighbourhood choice and a
 * sort order, then hands it back through EventBus. onCreate takes the sticky Filter (or builds a
 * new one) and reads the current city from AppPreferences. populateForm then copies both into the
 * widgets. Listeners keep the date radio buttons and the specific-date checkbox mutually
 * exclusive, and do the same for the four zone checkboxes and the specific-neighbourhood checkbox.
 * On the filter button, validateForm must pass before saveFilter writes the widgets back into the
 * same Filter, which is posted sticky with RESULT_OK before the activity finishes.
 */
package daniel.rocha.carnaval2015.ui.filter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.City;
import daniel.rocha.carnaval2015.model.CityEnum;
import daniel.rocha.carnaval2015.model.Filter;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.filter.model.FilterBairroEnum;
import daniel.rocha.carnaval2015.ui.filter.model.FilterDataEnum;
import daniel.rocha.carnaval2015.ui.filter.model.FilterOrderEnum;
import daniel.rocha.carnaval2015.utils.DateHelper;
import daniel.rocha.carnaval2015.utils.MaskWatcher;
import daniel.rocha.carnaval2015.utils.ViewHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class FilterActivity extends BaseActivity {

    /**
     * Filter being edited. It is taken from the sticky event in onCreate, changed in place by
     * saveFilter, and then posted again.
     */
    private Filter filter;
    /**
     * Read once in onCreate. Its name compared with CityEnum.RJ decides whether zones and a
     * neighbourhood name are required, and whether the specific-neighbourhood box is forced on.
     */
    private City currentCity;

    @BindView(R.id.publisherAdView)
    PublisherAdView mPublisherAdView;

    @BindView(R.id.radioGroupData)
    RadioGroup radioGroupData;
    @BindView(R.id.radioButtonHoje)
    RadioButton radioButtonHoje;
    @BindView(R.id.radioButtonAmanha)
    RadioButton radioButtonAmanha;
    @BindView(R.id.radioButtonAPartirHoje)
    RadioButton radioButtonAPartirHoje;
    @BindView(R.id.radioButtonTodos)
    RadioButton radioButtonTodos;
    @BindView(R.id.checkBoxDataEspecifica)
    CheckBox checkBoxDataEspecifica;
    @BindView(R.id.layDataEspecifica)
    LinearLayout layDataEspecifica;
    @BindView(R.id.editDataInicial)
    EditText editDataInicial;
    @BindView(R.id.editDataFinal)
    EditText editDataFinal;
    @BindView(R.id.layZonas)
    LinearLayout layZonas;
    @BindView(R.id.checkBoxZonaNorte)
    CheckBox checkBoxZonaNorte;
    @BindView(R.id.checkBoxZonaSul)
    CheckBox checkBoxZonaSul;
    @BindView(R.id.checkBoxZonaOeste)
    CheckBox checkBoxZonaOeste;
    @BindView(R.id.checkBoxZonaCentral)
    CheckBox checkBoxZonaCentral;
    @BindView(R.id.checkBoxBairroEspecifico)
    CheckBox checkBoxBairroEspecifico;
    @BindView(R.id.layBairroEspecifico)
    LinearLayout layBairroEspecifico;
    @BindView(R.id.editBairroEspecifico)
    EditText editBairroEspecifico;

    @BindView(R.id.radioGroupOrdenar)
    RadioGroup radioGroupOrdenar;
    @BindView(R.id.radioButtonOrdemData)
    RadioButton radioButtonOrdemData;
    @BindView(R.id.radioButtonOrdemDistancia)
    RadioButton radioButtonOrdemDistancia;
    @BindView(R.id.radioButtonOrdemConfirmados)
    RadioButton radioButtonOrdemConfirmados;
    @BindView(R.id.radioButtonOrdemPublicoEstimado)
    RadioButton radioButtonOrdemPublicoEstimado;

    @Override
    public Activity getCurrentActivity() {
        return FilterActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Binding must follow setContentView because views are looked up in the inflated layout.
        // Every @BindView field is null until this call, and the @OnCheckedChanged and @OnClick
        // handlers become live here.
        ButterKnife.bind(this);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);
        mPublisherAdView.setAdListener(getDefaultAdListener());

        // removeStickyEvent both returns and clears the sticky Filter, so no later subscriber sees
        // it. It gives null when nothing was posted, and then a fresh Filter is built with this
        // context.
        filter = EventBus.getDefault().removeStickyEvent(Filter.class);
        if (filter == null) {
            filter = new Filter(this);
        }
        currentCity = new AppPreferences(this).getCurrentCity();

        // Runs before the listeners below are attached, so its setChecked calls do not reach the
        // radio-group lambda or changeBairrosListener. The two ButterKnife checkbox handlers are
        // already bound, though, and do fire from here.
        populateForm();

        // Checking any date radio unticks the specific-date checkbox, whose handler hides the date
        // fields. Example: with specific dates shown, tapping Hoje unticks the box and
        // layDataEspecifica goes GONE. When clearCheck reports id -1, findViewById returns null
        // and nothing happens, so the two handlers do not call each other in a loop.
        this.radioGroupData.setOnCheckedChangeListener((group, checkedId) -> {

            RadioButton radio = group.findViewById(checkedId);
            if (radio != null) {
                int position = group.indexOfChild(radio);
                if (radio.isChecked()) {
                    checkBoxDataEspecifica.setChecked(false);
                }
            }
        });


        // Both date fields get the same typing mask; validateForm and saveFilter later parse their
        // text with DateHelper.stringToDate.
        editDataInicial.addTextChangedListener(MaskWatcher.buildBRDate());
        editDataFinal.addTextChangedListener(MaskWatcher.buildBRDate());

        // Shared by all four zone checkboxes. Ticking any zone unticks the specific-neighbourhood
        // box, and unticking a zone changes nothing else.
        CompoundButton.OnCheckedChangeListener changeBairrosListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBoxBairroEspecifico.setChecked(false);
                }
            }
        };

        checkBoxZonaNorte.setOnCheckedChangeListener(changeBairrosListener);
        checkBoxZonaSul.setOnCheckedChangeListener(changeBairrosListener);
        checkBoxZonaOeste.setOnCheckedChangeListener(changeBairrosListener);
        checkBoxZonaCentral.setOnCheckedChangeListener(changeBairrosListener);
    }

    /**
     * Leaves through the back-press path without validating, saving or posting the filter.
     */
    @OnClick(R.id.backImageView)
    public void backImageViewClick(View v) {
        super.onBackPressed();
    }

    /**
     * Turning specific dates on clears the whole date radio group, so only one date mode stays
     * selected. Turning it off only hides the date fields and leaves no radio checked, which
     * validateForm then reports as a missing date.
     */
    @OnCheckedChanged(R.id.checkBoxDataEspecifica)
    public void checkBoxDataEspecificaChanged(CompoundButton checkbox, boolean isChecked) {
        if (isChecked)
            this.radioGroupData.clearCheck();
        layDataEspecifica.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Mirror of changeBairrosListener: choosing a specific neighbourhood unticks all four zones.
     * Each of those unticks reaches that listener with false, so the calls do not loop back here.
     */
    @OnCheckedChanged(R.id.checkBoxBairroEspecifico)
    public void checkBoxBairroEspecificoChanged(CompoundButton checkbox, boolean isChecked) {
        if (isChecked) {
            checkBoxZonaNorte.setChecked(false);
            checkBoxZonaSul.setChecked(false);
            checkBoxZonaOeste.setChecked(false);
            checkBoxZonaCentral.setChecked(false);
        }
        layBairroEspecifico.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Order matters: saveFilter fills filter, the same object is posted sticky for the caller to
     * read, and only then the activity finishes. On invalid input the screen stays open and
     * validateForm has already shown its alert.
     */
    @OnClick(R.id.layFilterClick)
    public void filter() {
        if (this.validateForm()) {
            this.saveFilter();

            EventBus.getDefault().postSticky(filter);

            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    /**
     * Copies filter into the widgets, in three parts: date mode, then zones or neighbourhood, then
     * sort order.
     */
    private void populateForm() {
        switch (filter.getDataEnum()) {
            case TODOS:
                radioButtonTodos.setChecked(true);
                layDataEspecifica.setVisibility(View.GONE);
                // Each non-specific date case also unticks the specific-neighbourhood box. The
                // neighbourhood block below may tick it again.
                this.checkBoxBairroEspecifico.setChecked(false);
                break;
            case HOJE:
                radioButtonHoje.setChecked(true);
                layDataEspecifica.setVisibility(View.GONE);
                this.checkBoxBairroEspecifico.setChecked(false);
                break;
            case AMANHA:
                radioButtonAmanha.setChecked(true);
                layDataEspecifica.setVisibility(View.GONE);
                this.checkBoxBairroEspecifico.setChecked(false);
                break;
            case APARTIRHOJE:
                radioButtonAPartirHoje.setChecked(true);
                layDataEspecifica.setVisibility(View.GONE);
                this.checkBoxBairroEspecifico.setChecked(false);
                break;
            case ESPECIFICO:
                // The four radios are unchecked explicitly. Ticking checkBoxDataEspecifica also
                // clears the group through its bound handler. Both dates are then shown through
                // DateHelper.dateToString.
                radioButtonAPartirHoje.setChecked(false);
                radioButtonAmanha.setChecked(false);
                radioButtonHoje.setChecked(false);
                radioButtonTodos.setChecked(false);
                checkBoxDataEspecifica.setChecked(true);
                layDataEspecifica.setVisibility(View.VISIBLE);
                editDataInicial.setText(DateHelper.dateToString(filter.getDataInicial()));
                editDataFinal.setText(DateHelper.dateToString(filter.getDataFinal()));
                break;
        }

        // Zones are restored only when both the zone list and the city enum are set. Otherwise the
        // zones row is hidden. For any city other than RJ, the specific-neighbourhood box is also
        // forced on, locked, and prefilled with the saved name.
        ArrayList<FilterBairroEnum> filterBairroEnums = filter.getBairroEnums();
        CityEnum filterCityEnum = filter.getCityEnum();
        if (filterBairroEnums == null || filterCityEnum == null) {
            layZonas.setVisibility(View.GONE);
            if (!currentCity.getName().equals(CityEnum.RJ.toString())) {
                this.checkBoxBairroEspecifico.setChecked(true);
                this.checkBoxBairroEspecifico.setEnabled(false);

                if (filter.getBairro() != null) {
                    editBairroEspecifico.setText(filter.getBairro());
                }
            }
        } else {
            // Each stored zone ticks its box. changeBairrosListener is not attached yet, so the
            // specific box is unticked by hand. Any other value, such as the ESPECIFICO entry
            // saveFilter writes, clears every zone and shows the saved neighbourhood. Example:
            // [NORTE, SUL] ticks those two zones and leaves the specific box off.
            for (FilterBairroEnum b : filter.getBairroEnums()) {
                switch (b) {
                    case NORTE:
                        checkBoxBairroEspecifico.setChecked(false);
                        checkBoxZonaNorte.setChecked(true);
                        break;
                    case SUL:
                        checkBoxBairroEspecifico.setChecked(false);
                        checkBoxZonaSul.setChecked(true);
                        break;
                    case OESTE:
                        checkBoxBairroEspecifico.setChecked(false);
                        checkBoxZonaOeste.setChecked(true);
                        break;
                    case CENTRAL:
                        checkBoxBairroEspecifico.setChecked(false);
                        checkBoxZonaCentral.setChecked(true);
                        break;
                    default:
                        checkBoxZonaNorte.setChecked(false);
                        checkBoxZonaSul.setChecked(false);
                        checkBoxZonaOeste.setChecked(false);
                        checkBoxZonaCentral.setChecked(false);
                        checkBoxBairroEspecifico.setChecked(true);
                        editBairroEspecifico.setText(filter.getBairro());
                        break;
                }
            }
        }

        // Checks the radio matching the saved order. A value outside these four cases leaves the
        // group unchecked.
        switch (filter.getOrderEnum()) {
            case DATA:
                this.radioButtonOrdemData.setChecked(true);
                break;
            case DISTANCIA:
                this.radioButtonOrdemDistancia.setChecked(true);
                break;
            case CONFIRMADOS:
                this.radioButtonOrdemConfirmados.setChecked(true);
                break;
            case ESTIMADO:
                this.radioButtonOrdemPublicoEstimado.setChecked(true);
                break;
        }
    }

    /**
     * Runs every check and collects all failures into one alert rather than stopping at the first,
     * returning false if any failed. With specific dates, both fields must be filled and the start
     * date must not be after the end date. Any exception while parsing or comparing is reported as
     * an invalid date.
     */
    private boolean validateForm() {
        boolean ret = true;
        StringBuilder mensage = new StringBuilder();
        mensage.append("Os seguintes erros foram encontrados:");

        if (checkBoxDataEspecifica.isChecked()) {
            try {
                Calendar calendar = Calendar.getInstance();
                Date dataAtual = new Date(calendar.getTimeInMillis());

                Date dataInicial = DateHelper.stringToDate(editDataInicial.getText().toString());
                Date dataFinal = DateHelper.stringToDate(editDataFinal.getText().toString());
                if (editDataInicial.getText().toString().matches("") || editDataFinal.getText().toString().matches("")) {
                    mensage.append("\n\n");
                    mensage.append("- Preencha as datas especificas");
                    ret = false;
                } else if (dataInicial.after(dataFinal)) {
                    mensage.append("\n\n");
                    mensage.append("- Data inicial maior que data final");
                    ret = false;
                }
            } catch (Exception e) {
                mensage.append("\n");
                mensage.append(" - Data inválida");
                ret = false;
            }
        } else {
            // getCheckedRadioButtonId is -1 when nothing is checked, so rb is null and the missing
            // date is reported.
            RadioButton rb = radioGroupData.findViewById(radioGroupData.getCheckedRadioButtonId());
            if (rb == null || !rb.isChecked()) {
                mensage.append("\n\n");
                mensage.append("- Preencha uma data");
                ret = false;
            }
        }

        // The neighbourhood rules apply only when the city is RJ. There, an empty trimmed name or
        // having no zone ticked both fail. For other cities, either case passes.
        if (checkBoxBairroEspecifico.isChecked()) {
            if (editBairroEspecifico.getText().toString().trim().equals("") && currentCity.getName().equals(CityEnum.RJ.toString())) {
                ret = false;
                mensage.append("\n\n");
                mensage.append("- Preencha o bairro especifico");
            }
        } else if (!checkBoxZonaNorte.isChecked() && !checkBoxZonaSul.isChecked() && !checkBoxZonaOeste.isChecked() && !checkBoxZonaCentral.isChecked() && currentCity.getName().equals(CityEnum.RJ.toString())) {
            ret = false;
            mensage.append("\n\n");
            mensage.append("- Escolha pelo menos um bairro");
        }

        // Same check for the order group. Without it, saveFilter would silently fall through to
        // ESTIMADO.
        RadioButton rb = radioGroupOrdenar.findViewById(radioGroupOrdenar.getCheckedRadioButtonId());
        if (rb == null || !rb.isChecked()) {
            ret = false;
            mensage.append("\n\n");
            mensage.append("- Escolha pelo menos um item para ordenar sua lista");
        }


        if (!ret)
            ViewHelper.showAlert(this, "Atenção", mensage.toString());
        return ret;
    }

    /**
     * Clears the zone list, neighbourhood and dates first, so values from the previous filter
     * never carry over, then fills only what the form selects. It is called only after
     * validateForm passes, so the specific-date texts parse and a date mode is checked.
     */
    private void saveFilter() {
        ArrayList<FilterBairroEnum> bairroEnums = new ArrayList<>();
        filter.setBairroEnums(bairroEnums);
        filter.setBairro(null);
        filter.setDataInicial(null);
        filter.setDataFinal(null);
        if (checkBoxDataEspecifica.isChecked()) {
            filter.setDataEnum(FilterDataEnum.ESPECIFICO);
            filter.setDataInicial(DateHelper.stringToDate(editDataInicial.getText().toString()));
            filter.setDataFinal(DateHelper.stringToDate(editDataFinal.getText().toString()));
        } else {
            switch (radioGroupData.getCheckedRadioButtonId()) {
                case R.id.radioButtonTodos:
                    filter.setDataEnum(FilterDataEnum.TODOS);
                    break;
                case R.id.radioButtonHoje:
                    filter.setDataEnum(FilterDataEnum.HOJE);
                    break;
                case R.id.radioButtonAmanha:
                    filter.setDataEnum(FilterDataEnum.AMANHA);
                    break;
                case R.id.radioButtonAPartirHoje:
                    filter.setDataEnum(FilterDataEnum.APARTIRHOJE);
                    break;
            }
        }

        // A specific neighbourhood takes priority over zones. The list then holds only ESPECIFICO
        // plus the trimmed name, which populateForm's default branch reads back. Otherwise each
        // ticked zone is added in a fixed order. For non-RJ cities the list may end up empty.
        if (this.checkBoxBairroEspecifico.isChecked()) {
            bairroEnums.add(FilterBairroEnum.ESPECIFICO);
            filter.setBairro(editBairroEspecifico.getText().toString().trim());
        } else {
            if (checkBoxZonaNorte.isChecked()) {
                bairroEnums.add(FilterBairroEnum.NORTE);
            }
            if (checkBoxZonaSul.isChecked()) {
                bairroEnums.add(FilterBairroEnum.SUL);
            }
            if (checkBoxZonaOeste.isChecked()) {
                bairroEnums.add(FilterBairroEnum.OESTE);
            }
            if (checkBoxZonaCentral.isChecked()) {
                bairroEnums.add(FilterBairroEnum.CENTRAL);
            }
        }
        // Sets the same list object that was attached at the start, now filled.
        filter.setBairroEnums(bairroEnums);

        // ESTIMADO is the fallback when none of the first three order radios is checked.
        if (this.radioButtonOrdemData.isChecked()) {
            filter.setOrderEnum(FilterOrderEnum.DATA);
        } else if (this.radioButtonOrdemDistancia.isChecked()) {
            filter.setOrderEnum(FilterOrderEnum.DISTANCIA);
        } else if (this.radioButtonOrdemConfirmados.isChecked()) {
            filter.setOrderEnum(FilterOrderEnum.CONFIRMADOS);
        } else {
            filter.setOrderEnum(FilterOrderEnum.ESTIMADO);
        }
    }
}
