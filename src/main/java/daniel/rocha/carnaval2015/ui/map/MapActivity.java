/*
 * Shows on a Google map the blocos handed over in a sticky MapModel event, adding markers only for
 * blocos inside the visible region each time the camera moves. Blocos at identical coordinates
 * share one group marker, whose info window opens a dialog listing them by name; a single marker's
 * info window opens the details screen instead. The two marker maps are the shared state:
 * setMarkers fills them, the click handlers and status updates read them, and filterList resets
 * them. The date radio buttons stay disabled until onMapReady supplies the map, because filtering
 * clears and redraws it. Status changes made on the details screen return as a sticky
 * BlocoStatusChanged in onActivityResult and update the affected marker.
 */
package daniel.rocha.carnaval2015.ui.map;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quadevo.mdm.libs.android.geobehavior.MDMGeoBehavior;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.analytics.AnalyticsManager;
import daniel.rocha.carnaval2015.listener.BlocoStatusChanged;
import daniel.rocha.carnaval2015.location.TrackerLocation;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.Filter;
import daniel.rocha.carnaval2015.model.UserCalendarParentModel;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivity;
import daniel.rocha.carnaval2015.ui.filter.model.FilterDataEnum;
import daniel.rocha.carnaval2015.ui.map.adapter.GroupedBlocosExpandableAdapter;
import daniel.rocha.carnaval2015.utils.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity que exibe o mapa com os blocos
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Zoom level used both when centering on the user's last stored position and when focusing a
     * bloco chosen by the user.
     */
    private final int ZOOM = 15;

    /**
     * Each single marker on the map mapped to its bloco. Info window clicks look a marker up here
     * first, and setMarkers skips any bloco already present as a value.
     */
    HashMap<Marker, Bloco> hashMapMarker;
    /**
     * Markers that stand for several blocos at the same coordinates, mapped to the list of those
     * blocos; setMarkers also skips any bloco found in these lists, matched by string id.
     */
    HashMap<Marker, ArrayList<Bloco>> hashMapGroupMarker;

    private boolean hasLoaded;
    private GoogleMap googleMap;
    /**
     * Last visible region recorded by the camera listener.
     */
    private LatLngBounds bounds;
    /**
     * Blocos currently drawn, after the chosen date filter; totalBlocosList keeps the unfiltered
     * list that each filter starts from.
     */
    private ArrayList<Bloco> blocos;
    private ArrayList<Bloco> totalBlocosList;
    private AppPreferences appPreferences;
    private MapModel mapModel;
    private GroupedBlocosExpandableAdapter groupedBlocosExpandableAdapter;
    /**
     * Rebuilt by groupBlocosByName each time a group dialog opens, then handed to the dialog's
     * adapter.
     */
    private ArrayList<UserCalendarParentModel> parentModels;

    @BindView(R.id.radioGroupMap)
    RadioGroup radioGroup;

    @BindView(R.id.publisherAdView)
    PublisherAdView publisherAdView;

    /**
     * Delay in milliseconds between frames of the marker drop animation, so a falling marker is
     * repositioned roughly every 5 ms until its bounce ends.
     */
    private static final int HANDLER_SLEEP_TIME = 5;
    MenuItem legendMenuItem;

    // Duracao da animacao dos marcadores
    long minAnimDuration = 500;
    /**
     * Each new marker gets a random animation length between these two values, in milliseconds, so
     * markers added together land at different moments.
     */
    long maxAnimDuration = 3000;

    /**
     * Fields are set before onCreate runs, so the marker maps and parentModels are never null when
     * map callbacks read them.
     */
    public MapActivity() {

        hashMapMarker = new HashMap<>();
        hashMapGroupMarker = new HashMap<>();

        hasLoaded = false;

        bounds = null;

        parentModels = new ArrayList<>();
    }

    /**
     * The radio buttons are disabled at the end and only enabled once the map exists, since every
     * filter choice calls googleMap.clear().
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);

        appPreferences = new AppPreferences(this);

        ButterKnife.bind(this);

        // Taking the event also removes it from the bus, so a later start of this screen does not
        // reuse the same MapModel.
        mapModel = EventBus.getDefault().removeStickyEvent(MapModel.class);

        // With no model, a null list or an empty list the screen shows a toast and finishes;
        // finish() does not return, so the rest of onCreate still runs.
        if (mapModel == null || mapModel.getBlocos() == null || mapModel.getBlocos().size() <= 0) {

            ViewHelper.showToast(this, "Lista de blocos vazia");
            finish();
        } else {

            totalBlocosList = mapModel.getBlocos();
            blocos = mapModel.getBlocos();

            // The filter gets a copy, so totalBlocosList keeps every bloco whatever today's filter
            // drops.
            blocos = Filter.filterHoje(new ArrayList<>(totalBlocosList));
        }

        final PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        publisherAdView.loadAd(adRequest);
        publisherAdView.setAdListener(getDefaultAdListener());

        // Each choice rebuilds blocos from the full list and redraws the map through filterList.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            switch (checkedId) {

                case R.id.mapCheckToday:

                    filterList(FilterDataEnum.HOJE);
                    break;

                case R.id.mapCheckAPartir:

                    filterList(FilterDataEnum.APARTIRHOJE);
                    break;

                case R.id.mapCheckAll:

                    filterList(FilterDataEnum.TODOS);
                    break;
            }
        });

        // Desativa o radioGroup enquanto o mapa nao e carregado
        radioGroup.setEnabled(false);
        // Children are disabled one by one because disabling the RadioGroup alone does not disable
        // its buttons.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Inicializa o Mapa
     */
    private void initilizeMap() {

        // A map is requested only while none is held, so onResume after the first load does
        // nothing; the map itself arrives later through onMapReady.
        if (googleMap == null) {

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            if (mapFragment == null) {

                Toast.makeText(this, "Erro ao exibir o mapa", Toast.LENGTH_SHORT).show();
                initError();
            } else {

                mapFragment.getMapAsync(this);
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        initializeAfterIsReady(googleMap);
    }

    /**
     * Runs on the first map delivery and again after every filter change. Each run re-enables the
     * radio buttons, replaces all map listeners and moves the camera through showUserPosition;
     * markers are drawn by showUserPosition or by the camera listener, not here.
     */
    private void initializeAfterIsReady(final GoogleMap googleMap) {

        this.googleMap = googleMap;

        // Mapa pronto, ativa o radioGroup
        radioGroup.setEnabled(true);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(true);
        }

        if (this.googleMap == null) {

            Toast.makeText(this, "Erro ao exibir o mapa", Toast.LENGTH_SHORT).show();
            initError();
        }

        // The my-location layer is turned on only when fine location is already granted, since
        // enabling it without that permission throws a SecurityException.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            this.googleMap.setMyLocationEnabled(true);
        }

        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.getUiSettings().setRotateGesturesEnabled(true);

        // Move a camera para a ultima posicao conhecida do usuario
        showUserPosition();

        // Cliques no marker
        this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(final Marker marker) {

                // Single markers are checked first; only a marker absent from hashMapMarker is
                // looked up among the group markers.
                Bloco bloco = hashMapMarker.get(marker);

                if (bloco != null) {

                    final String formatedAnalyticsLabel = AnalyticsManager.INSTANCE.formatAnalyticsLabel(MapActivity.this, bloco.getStringId());
                    AnalyticsManager.INSTANCE.trackEvent(
                            getString(R.string.seeDetailsCategory),
                            getString(R.string.seeDetailsMapAction),
                            formatedAnalyticsLabel
                    );

                    Intent intent = new Intent(MapActivity.this, BlocoDetailsActivity.class);

                    // The bloco reaches the details screen as a sticky event rather than an Intent
                    // extra; any status change it makes comes back through onActivityResult.
                    EventBus.getDefault().postSticky(bloco);
                    startActivityForResult(intent, getResources().getInteger(R.integer.REQUEST_MAP));
                } else {

                    ArrayList<Bloco> groupedBlocos = hashMapGroupMarker.get(marker);

                    if (groupedBlocos != null) {

                        showGroupedBlocosDialog(groupedBlocos);
                    }
                }
            }
        });

        // Verifica a permissao de localizacao quando o mapa termina de carregar
        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                // The location permission is asked only after the map has finished loading.
                checkAccessLocationPermission();
            }
        });

        this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                // Every camera change recomputes the visible bounds and adds markers for blocos
                // that have just come into view. Markers already drawn stay, so the map fills in
                // as the user pans without duplicates.
                bounds = MapActivity.this.googleMap.getProjection().getVisibleRegion().latLngBounds;

                setMarkers(bounds);
            }
        });
    }

    /**
     * Move a camera para a ultima posicao do usuario
     */
    private void showUserPosition() {

        // Without a stored position ("-1") the camera stays where the map starts, and the markers
        // of what it shows are put at once.
        if (AppPreferences.USER_DEFAULT_LATITUDE_POSITION.equals(appPreferences.getUserLastLatitudePosition())) {
            setMarkers(googleMap.getProjection().getVisibleRegion().latLngBounds);
            return;
        }

        // The stored coordinates are strings parsed here; the camera animation then fires the
        // camera listener, which draws the markers for the new region.
        double latitude = Double.valueOf(appPreferences.getUserLastLatitudePosition());
        double longitude = Double.valueOf(appPreferences.getUserLastLongitudePosition());

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), ZOOM);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Verifica a porrmissão de utilização da localização do usuario
     */
    private void checkAccessLocationPermission() {

        // When permission is already granted only the stored position is refreshed; the camera is
        // not moved here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            requestAccessLocationPermission();
        } else {

            // Tem permissao e atualiza a posicao do usuario
            TrackerLocation.updateUserPosition(this);
        }
    }

    /**
     * Requisita a permissão para utilizar a localização do usuario
     */
    private void requestAccessLocationPermission() {

        // The rationale flag is true after an earlier denial without "don't ask again"; in that
        // case an explanatory dialog from ViewHelper is shown instead of the system prompt.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (showRationale) {

            // Mostra o porque da permissão
            ViewHelper.callPermissionDialog(this, null, getResources().getString(R.string.access_fine_location_permission),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, getResources().getInteger(R.integer.REQUEST_PERMISSIONS_CODE));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

        // Results for any other request code are passed to the superclass unchanged.
        if (requestCode != getResources().getInteger(R.integer.REQUEST_PERMISSIONS_CODE)) {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {

            // Lida com as permissões
            for (int permissaoAceita = 0; permissaoAceita < permissions.length; permissaoAceita++) {

                // On a grant the stored position is refreshed, MDMGeoBehavior is started with the
                // application context and the camera moves to the user's position.
                if (permissions[permissaoAceita].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {

                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        TrackerLocation.updateUserPosition(this);

                        MDMGeoBehavior.start(getApplicationContext());
                        showUserPosition();
                    }
                }
            }
        }
    }

    /**
     * Adds markers only for blocos with coordinates that lie inside bounds and are not yet drawn,
     * so it can run on every camera change. For example, three new blocos in view, two of them at
     * the same point, produce one group marker and one single marker.
     */
    private void setMarkers(LatLngBounds bounds) {

        // Pecorrendo a lista de blocos
        if (blocos != null) {

            ArrayList<Bloco> validList = new ArrayList<>();

            // Criando uma lista de blocos que nao estao no hashMapMarker
            for (Bloco b : blocos) {

                if (!b.hasGeoPoint()) {
                    continue;
                }

                // Verificando se o bloco esta na area visivel do mapa e se nao esta no hashMap
                if (bounds.contains(b.getGeoPoint()) && !hashMapMarker.containsValue(b) && !groupedMapContainsBloco(b)) {

                    validList.add(b);
                }
            }

            // Blocos at the same point share one group, kept once (for the first of them).
            ArrayList<ArrayList<Bloco>> allGroupedLists = new ArrayList<>();

            for (Bloco b : validList) {

                // Reference comparison keeps a group only for its first member. Trace with
                // validList [A, B, C], A and C at the same point: A gives [A, C] and is first, so
                // it is kept; B gives [B], kept; C gives [A, C] with A first, skipped. Result: one
                // group marker for A and C and a single marker for B.
                ArrayList<Bloco> groupedList = getGroupedBlocos(validList, b);
                if (groupedList.get(0) == b) {
                    allGroupedLists.add(groupedList);
                }
            }

            for (ArrayList<Bloco> groupedList : allGroupedLists) {

                if (groupedList.size() == 0) {

                    // Faz nada
                } else {

                    // Adiciona o marcador ou o marcador agrupado
                    if (groupedList.size() == 1) {

                        addSingleGoogleMapMarker(groupedList.get(0));
                    } else {

                        addGroupGoogleMapMarker(groupedList);
                    }
                }
            }
        }
    }

    /**
     * Matches by string id rather than by object, and returns on the first group that holds the
     * bloco.
     */
    private boolean groupedMapContainsBloco(Bloco bloco) {

        boolean result = false;

        for (final Map.Entry<Marker, ArrayList<Bloco>> entry : hashMapGroupMarker.entrySet()) {

            for (Bloco singleBloco : entry.getValue()) {

                if (bloco.getStringId().equals(singleBloco.getStringId())) {

                    result = true;
                    break;
                }
            }

            if (result) {

                return result;
            }
        }

        return result;
    }

    /**
     * Collects every bloco in validList at exactly the same latitude and longitude as b, b
     * included, keeping validList's order; blocos even slightly apart are not grouped.
     */
    private ArrayList<Bloco> getGroupedBlocos(ArrayList<Bloco> validList, Bloco b) {

        BlocoModel blocoModel = b.getBlocoModel();

        ArrayList<Bloco> groupedList = new ArrayList<>();

        // A bloco without a geo point gets an empty list.
        if (!b.hasGeoPoint()) {

            return groupedList;
        }

        double baseBlocoLatitude = blocoModel.getLat();
        double baseBlocoLongitude = blocoModel.get_long();
        String baseBlocoLatLng = baseBlocoLatitude + "," + baseBlocoLongitude;

        for (Bloco bloco : validList) {

            BlocoModel bm = bloco.getBlocoModel();

            if (!bloco.hasGeoPoint()) {
                continue;
            }

            double compareBlocoLatitude = bm.getLat();
            double compareBlocoLongitude = bm.get_long();
            String compareBlocoLatLng = compareBlocoLatitude + "," + compareBlocoLongitude;

            if (baseBlocoLatitude == compareBlocoLatitude && baseBlocoLongitude == compareBlocoLongitude) {

                groupedList.add(bloco);
            }
        }

        return groupedList;
    }

    /**
     * Cria um marker no mapa caso nao seja um bloco agrupado
     *
     * @param singleBloco Instancia do bloco para criar o marker
     */
    private void addSingleGoogleMapMarker(Bloco singleBloco) {

        if (!singleBloco.hasGeoPoint()) {

            return;
        }

        LatLng blocoPosition = singleBloco.getGeoPoint();
        String blocoTitle = singleBloco.getBlocoModel().getName();
        String blocoSnippet = singleBloco.getFormatedDate() + " - " + singleBloco.getFormatedHour();

        BitmapDescriptor iconMarker;
        switch (singleBloco.getStatus()) {

            case CANCELED:

                iconMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_cinza);
                break;

            case OLD:

                iconMarker = BitmapDescriptorFactory.fromResource(R.drawable.pin_yellow);
                break;

            case UPCOMING:

                iconMarker = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);
                break;

            case UPCOMING_CONFIRMED:

                iconMarker = BitmapDescriptorFactory.fromResource(R.drawable.pin_green);
                break;

            case OLD_CONFIRMED:

                iconMarker = BitmapDescriptorFactory.fromResource(R.drawable.pin_blue);
                break;

            default:
                iconMarker = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);
                break;
        }

        Marker newMarker = addGoogleMapMarker(blocoPosition, blocoTitle, blocoSnippet, iconMarker);
        // Registering the marker lets setMarkers skip this bloco later and lets an info window
        // click open its details.
        hashMapMarker.put(newMarker, singleBloco);
    }

    /**
     * The title shows the count, such as "3 Blocos" for three blocos; the marker sits at the first
     * bloco's point, which all members share, and carries no snippet.
     */
    private void addGroupGoogleMapMarker(ArrayList<Bloco> listBlocos) {

        String groupMarkerTitle = listBlocos.size() + " Blocos";
        LatLng groupPosition = listBlocos.get(0).getGeoPoint();
        BitmapDescriptor groupedBlocosBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_grouped);

        Marker groupMarker = addGoogleMapMarker(groupPosition, groupMarkerTitle, "", groupedBlocosBitmapDescriptor);
        hashMapGroupMarker.put(groupMarker, listBlocos);
    }

    private Marker addGoogleMapMarker(LatLng position, String title, String snippet, BitmapDescriptor icon) {

        MarkerOptions newMarkerOptions = new MarkerOptions();
        newMarkerOptions.position(position);
        newMarkerOptions.title(title);

        // The snippet is set only when one is given, so group markers show just their title.
        if (!snippet.equals("")) {

            newMarkerOptions.snippet(snippet);
        }

        newMarkerOptions.icon(icon);

        Marker newMarker = googleMap.addMarker(newMarkerOptions);
        newMarker.setPosition(position);

        // Every new marker starts the drop animation, including markers re-created after a status
        // change.
        markerAnim(googleMap, newMarker, position);

        return newMarker;
    }

    /**
     * Animates a marker dropping onto its point by moving its anchor. The Handler is bound to the
     * calling thread's Looper, so the frames run on the thread that added the marker.
     */
    private void markerAnim(final GoogleMap map, final Marker marker, final LatLng position) {

        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();

        // Duracao aleatoria entre minAnimDuration e maxAnimDuration
        Random generator = new Random();
        // For example, nextDouble() = 0.5 gives 500 + 0.5 × 2500 = 1750 ms.
        final long duration = minAnimDuration + (long) (generator.nextDouble() * (maxAnimDuration - minAnimDuration));

        final Interpolator interpolator = new BounceInterpolator();

        handler.post(new Runnable() {

            @Override
            public void run() {

                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                // At elapsed 0, t = 0, offset = 1 and the anchor y is 7, so the pin is drawn about
                // six pin heights above its point. As t reaches 1 the offset falls to 0, the clamp
                // keeps it from going negative, the anchor ends at exactly 1.0 (tip on the point)
                // and no further frame is posted.
                float offset = Math.max(1 - t, 0.0f);
                marker.setAnchor(0.5f, 1.0f + 6 * offset);

                if (offset > 0) {

                    handler.postDelayed(this, HANDLER_SLEEP_TIME);
                }
            }
        });
    }

    /**
     * Builds a new dialog on every group click. parentModels is rebuilt before the adapter is
     * created, and the adapter is kept in a field so blocoStatusChanged can refresh it while the
     * dialog is open.
     */
    private void showGroupedBlocosDialog(ArrayList<Bloco> listBlocos) {

        // Modal personalizado dos blocos agrupados
        final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_grouped_blocos);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewGroupedBlocos);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        groupBlocosByName(listBlocos);

        // The adapter gets the same request code used when a single marker opens the details
        // screen.
        groupedBlocosExpandableAdapter = new GroupedBlocosExpandableAdapter(this, parentModels, getResources().getInteger(R.integer.REQUEST_MAP));
        recyclerView.setAdapter(groupedBlocosExpandableAdapter);
        groupedBlocosExpandableAdapter.expandAllParents();

        // The size is applied after show(), using a copy of the dialog's own window attributes
        // with only width (full screen) and height (wrap content) changed.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Agrupa os blocos da lista por nomes iguais
     */
    private void groupBlocosByName(ArrayList<Bloco> listBlocos) {

        parentModels = new ArrayList<>();

        for (final Bloco bloco : listBlocos) {

            final BlocoModel blocoModel = bloco.getBlocoModel();
            boolean containsBloco = false;

            for (int counter = 0; counter < parentModels.size(); counter++) {

                if (parentModels.get(counter).getName().equals(blocoModel.getName())) {

                    // Adiciona o bloco na lista do grupo
                    parentModels.get(counter).getChildList().add(bloco);
                    containsBloco = true;

                    break;
                }
            }

            if (!containsBloco) {

                // Se nao achar nenhum bloco com o mesmo nome, cria um novo
                parentModels.add(new UserCalendarParentModel(blocoModel.getName(), new ArrayList<Bloco>() {

                    {
                        add(bloco);
                    }
                }));
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume, but initilizeMap does nothing once a map is held.
        initilizeMap();
    }

    @Override
    public void onStart() {

        super.onStart();
        Log.i("MapsFragment", "EventBus registrado");
    }

    @Override
    public void onDestroy() {

        Log.i("MapsFragment", "EventBus destruido");

        super.onDestroy();
    }

    /**
     * Chamado em caso de alteração de status do Bloco
     *
     * @param blocoStatusChanged Instancia do Bloco com o status atualizado
     */
    public void blocoStatusChanged(final Bloco blocoStatusChanged) {

        BlocoModel blocoModel = blocoStatusChanged.getBlocoModel();

        // Atualiza o bloco com a situacao atual na lista
        if (googleMap == null || hashMapMarker == null) {

            return;
        }

        boolean blocoUpdated = false;

        // The break right after removing is required: continuing to iterate the key set after
        // removing from the map would throw a ConcurrentModificationException.
        for (Marker oldMarker : hashMapMarker.keySet()) {

            Bloco markerBloco = hashMapMarker.get(oldMarker);

            // Procura o marcador que contem este bloco
            if (markerBloco.getStringId().equals(blocoStatusChanged.getStringId())) {

                oldMarker.remove();
                hashMapMarker.remove(oldMarker);

                // Atualiza o bloco na lista
                markerBloco.getBlocoModel().setConfirmed(blocoModel.isConfirmed());
                addSingleGoogleMapMarker(blocoStatusChanged);

                blocoUpdated = true;
                break;
            }
        }

        // Se nao atualizou o bloco como marker simples, procura no bloco agrupado
        if (!blocoUpdated) {

            for (Marker oldMarker : hashMapGroupMarker.keySet()) {

                ArrayList<Bloco> blocosList = hashMapGroupMarker.get(oldMarker);

                for (int counter = 0; counter < blocosList.size(); counter++) {

                    // Procura o marcador que contem este bloco
                    if (blocosList.get(counter).getStringId().equals(blocoStatusChanged.getStringId())) {

                        // Only the confirmed flag is copied into the grouped bloco.
                        blocosList.get(counter).getBlocoModel().setConfirmed(blocoModel.isConfirmed());
                        blocoUpdated = true;

                        if (groupedBlocosExpandableAdapter != null) {

                            groupedBlocosExpandableAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }

                // Stops at the first group that contains the bloco.
                if (!blocoUpdated) {
                    continue;
                }

                break;
            }
        }
    }

    /**
     * Foca no bloco selecionado pelo usuário no mapa
     *
     * @param blocoFiltrado Instancia do Bloco selecionado
     */
    public void showSelectedBloco(final Bloco blocoFiltrado) {

        if (googleMap != null) {

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(blocoFiltrado.getGeoPoint(), ZOOM);
            googleMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onFinish() {

                    new Handler().postDelayed(new Runnable() {

                        public void run() {

                            Marker blocoSelected = getMarkerByBloco(blocoFiltrado);

                            if (blocoSelected != null) {

                                blocoSelected.showInfoWindow();
                            }
                        }
                    }, minAnimDuration);
                }
            });
        }
    }

    /**
     * Procura o marker pelo Bloco selecionado. Espera que o Bloco esteja no HashMap
     *
     * @param blocoFiltrado Instancia do Bloco enviando para procurar por um marker no HashMap
     * @return Retorna o marker associado a este Bloco no HashMap
     */
    private Marker getMarkerByBloco(final Bloco blocoFiltrado) {

        boolean blocoFound = false;
        Marker blocoSelected = null;

        for (Marker marker : hashMapMarker.keySet()) {

            if (hashMapMarker.get(marker).getStringId().equals(blocoFiltrado.getStringId())) {

                blocoFound = true;
                blocoSelected = marker;

                break;
            }
        }

        if (!blocoFound) {

            // Se nao encontrou procura em todos os marcadores agrupados do map
            for (Marker marker : hashMapGroupMarker.keySet()) {

                ArrayList<Bloco> blocoArrayList = hashMapGroupMarker.get(marker);

                for (int counter = 0; counter < blocoArrayList.size(); counter++) {

                    if (blocoArrayList.get(counter).getStringId().equals(blocoFiltrado.getStringId())) {

                        blocoSelected = marker;
                        break;
                    }
                }
            }
        }
        return blocoSelected;
    }

    /**
     * Exibe o dialog com o resumo da informacao dos marcadores do mapa
     */
    @OnClick(R.id.imageViewLegend)
    public void imageLegendClick() {

        showMarkerLegendHelper();
    }

    /**
     * Mostra o dialog da legenda do mapa
     */
    private void showMarkerLegendHelper() {

        View layout = getLayoutInflater().inflate(R.layout.dialog_map_helper, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setView(layout);
        builder.setTitle("Legenda");
        builder.setPositiveButton("Entendi", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Request and result codes are ignored: any sticky BlocoStatusChanged left by the details
        // screen is taken off the bus, applied to the map and then posted again as a normal event
        // for other subscribers. Removing it first keeps a later return from applying it twice.
        super.onActivityResult(requestCode, resultCode, data);

        BlocoStatusChanged changed = EventBus.getDefault().removeStickyEvent(BlocoStatusChanged.class);
        if (changed != null) {

            blocoStatusChanged(changed.getBloco());
            EventBus.getDefault().post(changed);
        }
    }

    /**
     * Evento de clique em voltar
     */
    @OnClick(R.id.main_button_back)
    public void backImageViewClick() {

        super.onBackPressed();
    }

    private void filterList(FilterDataEnum filterDataEnum) {

        googleMap.clear();

        hashMapMarker = new HashMap<>();
        hashMapGroupMarker = new HashMap<>();

        switch (filterDataEnum) {

            case TODOS:

                // Exibe todos os blocos
                blocos = new ArrayList<>(totalBlocosList);

                break;

            case APARTIRHOJE:

                // Filtra a partir de hoje
                blocos = Filter.filterAPartirDeHoje(new ArrayList<>(totalBlocosList));

                break;

            case HOJE:

                // Filtra pela data de hoje
                blocos = Filter.filterHoje(new ArrayList<>(totalBlocosList));
                break;

            default:

                blocos = new ArrayList<>(totalBlocosList);
                break;
        }

        // Re-running the setup moves the camera again, which is how the newly filtered blocos get
        // their markers.
        initializeAfterIsReady(googleMap);
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    private void initNotLoggedUser() {
    }

    private void initError() {
    }

    private void initLoggedUser() {
    }
}
